package de.pelsavia.framework.module.ereader.ui;

/**
 * The images of a page: its preview (page thumbnail, shown first) and its rendered image.
 */
public class ImagePaths {

    /**
     * Both paths start empty, not null, until they are set.
     */
    private String previewPath = "";
    private String path = "";
    private int page;

    public ImagePaths() {
    }

    public ImagePaths(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the rendered image
     */
    public String path() {
        return path;
    }

    public String previewPath() {
        return previewPath;
    }
}
