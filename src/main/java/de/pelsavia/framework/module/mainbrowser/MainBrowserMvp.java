package de.pelsavia.framework.module.mainbrowser;

/**
 * View and presenter of the browser screens (main browser and the overview screens).
 */
public interface MainBrowserMvp {

    /**
     * Implemented by MainBrowserActivity, which does nothing in the section-name methods because
     * the main browser keeps its big logo.
     */
    interface View {

        /**
         * Loads the current page again.
         */
        void reload();

        /**
         * @param type  "url" (value: URL, relative to the base domain or absolute) or "view"
         *              (value: the native view, e.g. "loginlayer")
         */
        void loadContent(String type, String value, boolean withAnimation);

        /**
         * Asks whether to browse the offline library.
         */
        void showOfflineDialog();

        void hideBigLogo();

        void showSmallLogo();

        void showSectionDescription();

        void setCustomFontOnSectionName();

        /**
         * The presenter calls this only for a non-empty name on a page other than the start page.
         */
        void showSectionName(String sectionName, boolean customTypeFace);
    }

    /**
     * Implemented by MainBrowserPresenter.
     */
    interface Presenter {

        /**
         * @param isStartPage true for the main browser, which starts with the home page; the
         *                    overview screens get their page from their intent
         */
        void onCreate(boolean isStartPage);

        /**
         * Shows the name of the section the page belongs to in place of the big logo.
         *
         * @param isStartPage true when the page is the start page, which keeps the big logo
         */
        void setSectionName(String sectionName, boolean customTypeFace, boolean isStartPage);

        /**
         * Opens the e-paper issue in the reader.
         *
         * @param page first page to show, null for page 1
         */
        void openEpaper(String epaperId, Integer page);
    }
}
