package de.pelsavia.framework.module.ereader.nativeApi;

import com.artifex.mupdf.fitz.Quad;

/**
 * Hits of a text search in one page's PDF: the PDF's path, the reader's page number (1-based)
 * and per hit the quads in page coordinates (points). The last result is kept, so a page shown
 * again can draw its hits.
 */
public class SearchTaskResult {

    /**
     * volatile because the search thread writes it and the main thread reads it.
     */
    private static volatile SearchTaskResult last = null;

    private final String file;
    private final int pageNumber;
    private final Quad[][] searchBoxes;

    /**
     * Package-private: results come only from SearchTask.
     */
    SearchTaskResult(String file, int pageNumber, Quad[][] searchBoxes) {
        this.file = file;
        this.pageNumber = pageNumber;
        this.searchBoxes = searchBoxes;
    }

    /**
     * @return the result of the last search, null before the first one
     */
    public static SearchTaskResult get() {
        return last;
    }

    static void set(SearchTaskResult result) {
        last = result;
    }

    public String getFile() {
        return file;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * The array itself, not a copy; length 0 means no hits. Each hit may have several quads.
     */
    public Quad[][] getSearchBoxes() {
        return searchBoxes;
    }
}
