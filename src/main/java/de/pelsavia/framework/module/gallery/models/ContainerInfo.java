package de.pelsavia.framework.module.gallery.models;

/**
 * Place and kind of one gallery container: its index among all containers, its number among the
 * pictures (showIndex, adverts have none) and its type ("picture" or "advert").
 */
public class ContainerInfo {

    private String type = "";
    private int index;
    /**
     * Stays 0 unless set; adverts have no picture number.
     */
    private int showIndex;

    public String getType() {
        return type;
    }

    public ContainerInfo setType(String type) {
        this.type = type;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public ContainerInfo setIndex(Integer index) {
        // Null leaves the previous value, so a missing field keeps the default 0.
        if (index != null) {
            this.index = index;
        }
        return this;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public ContainerInfo setShowIndex(Integer showIndex) {
        if (showIndex != null) {
            this.showIndex = showIndex;
        }
        return this;
    }
}
