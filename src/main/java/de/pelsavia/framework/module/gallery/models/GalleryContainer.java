package de.pelsavia.framework.module.gallery.models;

/**
 * One page of the gallery: its info (place, type) and its data (picture and texts).
 */
public class GalleryContainer {

    /**
     * Both stay null until set, so code reading a container must allow for that.
     */
    private ContainerInfo containerInfo;
    private ContainerData containerData;

    public ContainerInfo getContainerInfo() {
        return containerInfo;
    }

    public void setContainerInfo(ContainerInfo containerInfo) {
        this.containerInfo = containerInfo;
    }

    public ContainerData getContainerData() {
        return containerData;
    }

    public void setContainerData(ContainerData containerData) {
        this.containerData = containerData;
    }
}
