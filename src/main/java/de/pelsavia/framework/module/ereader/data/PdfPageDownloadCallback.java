package de.pelsavia.framework.module.ereader.data;

/**
 * Told when the PDF of a page has arrived on disk (HttpRequest.getPdfFile).
 */
public interface PdfPageDownloadCallback {

    /**
     * Called once the file is on disk, so the page's PDF can be opened.
     */
    void onPdfPageDownloaded(int page);
}
