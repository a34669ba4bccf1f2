package de.pelsavia.framework.module.gallery;

import de.pelsavia.framework.module.gallery.ads.AdParams;
import de.pelsavia.framework.module.gallery.models.GalleryContainer;
import de.pelsavia.framework.module.gallery.models.GalleryInfo;

/**
 * Contract between the gallery screen and its presenter.
 */
public interface GalleryMvp {

    /**
     * Only showErrorMessage is documented as callable from any thread.
     */
    interface View {

        /**
         * Builds the pager once the first page of containers is there.
         *
         * @param firstImage container index to open at, -1 for the first one
         */
        void initUi(int firstImage);

        void showProgressBar();

        void hideProgressBar();

        void goBack();

        /**
         * May be called from any thread.
         */
        void showErrorMessage(String message);

        void showProgressDialog();

        void hideProgressDialog();
    }

    /**
     * getCount includes adverts, so pager positions go by getCount and the "N von M" label by
     * getShowCount.
     */
    interface Presenter {

        /**
         * Loads the first page of containers and then calls View.initUi.
         */
        void getFirstData();

        /**
         * @param projectId         "galleryId/pictureId" (slashes at either end allowed)
         * @param galleryTypeString the link's host, "gallery" or "articlepictures"
         */
        void setBaseData(String projectId, String galleryTypeString);

        /**
         * @return the container at the index, null while it is not loaded
         */
        GalleryContainer getContainer(int position);

        /**
         * Loads the page after the position when it is not loaded yet.
         */
        void fetchNext(int position);

        /**
         * @param trackName the picture's tracking identifier (extPixel)
         * @param trackUrl  the picture's tracking pixel URL
         */
        void trackGalleryData(String trackName, String trackUrl);

        /**
         * @return the ad settings of the gallery, null when it has none
         */
        AdParams getAdParams();

        GalleryInfo getInfo();

        /**
         * @return number of containers (pictures and ads)
         */
        int getCount();

        /**
         * @return number of pictures shown to the user ("N von M")
         */
        int getShowCount();
    }
}
