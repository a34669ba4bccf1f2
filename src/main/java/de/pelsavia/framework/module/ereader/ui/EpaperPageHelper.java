package de.pelsavia.framework.module.ereader.ui;

/**
 * Order of the page downloads.
 */
public class EpaperPageHelper {

    /**
     * @return nextPage, or page 1 when nextPage is past the last page; initPage when the page
     * count is not known
     */
    public int calcNextPageNumToDownload(int nextPage, int initPage, int finalPage) {
        // A page count below 1 means it is not known yet, so there is nothing to wrap around at.
        if (finalPage < 1) {
            return initPage;
        }
        // Example: with finalPage 12, nextPage 13 gives 1 and nextPage 12 gives 12.
        return nextPage > finalPage ? 1 : nextPage;
    }
}
