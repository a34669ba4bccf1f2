package de.pelsavia.framework.module.navigation.view.listentry;

import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;

/**
 * Menu entry whose layout also holds a progress bar (mProgressbar) and a cancel button (mButton),
 * e.g. for the download of the whole e-paper as PDF (FullPdfDownloadTask drives them).
 */
public class ProgressListEntry extends BaseListEntry {

    /**
     * Only entries of this class can start the full PDF download from the reader menu.
     */
    public ProgressListEntry(IPresenter presenter) {
        super(presenter);
    }
}
