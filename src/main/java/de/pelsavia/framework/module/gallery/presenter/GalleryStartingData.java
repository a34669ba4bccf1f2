/*
 * Holds what setBaseData derives from its input: the gallery id, the initial picture id and the
 * gallery type that supplies the web service module and method. The setters return this for
 * chaining.
 */
package de.pelsavia.framework.module.gallery.presenter;

import de.pelsavia.framework.module.gallery.models.GalleryType;

public class GalleryStartingData {

    /**
     * Ids default to empty strings; the type stays null until set.
     */
    private String galleryId = "";
    private String initPictureId = "";
    private GalleryType galleryType = null;

    public String getGalleryId() {
        return galleryId;
    }

    public GalleryStartingData setGalleryId(String projectId) {
        this.galleryId = projectId;
        return this;
    }

    public String getInitPictureId() {
        return initPictureId;
    }

    public GalleryStartingData setInitPictureId(String seriesId) {
        this.initPictureId = seriesId;
        return this;
    }

    public GalleryType getGalleryType() {
        return galleryType;
    }


    public GalleryStartingData setGalleryType(GalleryType galleryType) {
        this.galleryType = galleryType;
        return this;
    }
}
