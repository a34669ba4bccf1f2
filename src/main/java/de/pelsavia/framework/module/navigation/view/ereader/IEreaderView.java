package de.pelsavia.framework.module.navigation.view.ereader;

import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;

/**
 * The reader as its side menu drives it: every method is a menu action, named as the action
 * value of the menu entry (EreaderMenuPresenterImpl).
 */
public interface IEreaderView {

    /**
     * Like every method below except the layer switches and the download, this runs after the side
     * menu has closed.
     */
    void showIndex();

    void showSlider();

    /**
     * This and disableInteractiveLayer run with the side menu left open.
     */
    void enableInteractiveLayer();

    void disableInteractiveLayer();

    /**
     * @param listEntry the entry whose progress bar shows the download
     */
    void startFullPdfDownload(ProgressListEntry listEntry);

    void reloadPdfPage();

    void search();

    void goToBookmarks();

    void goToOfflineLib();

    void close();
}
