package de.pelsavia.framework.module.gallery.models;

/**
 * The web service of a gallery link's host: a picture gallery (fcmsapp://gallery/...) or the
 * pictures of an article (fcmsapp://articlepictures/...). The host is the fCMS namespace, both
 * answer the picture series with the action fetchSeries.
 */
public class GalleryType {

    /**
     * The same action for both hosts; only the module differs.
     */
    private static final String METHOD = "fetchSeries";

    private final String module;

    /**
     * @param host "gallery" or "articlepictures"
     */
    public GalleryType(String host) {
        // The host is used unchanged as the module name.
        this.module = host;
    }

    public String getModule() {
        return module;
    }

    public String getMethod() {
        return METHOD;
    }
}
