package de.pelsavia.framework.module.ereader.nativeApi;

import android.app.Activity;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Quad;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.ThreadFactory;

import java.util.ArrayList;

/**
 * Searches the text of page PDFs (page 0 of each file, one PDF per e-paper page) on a thread of
 * its own and reports the hits of the first file that has any to the listener, on the main
 * thread.
 */
public class SearchTask {

    private final ArrayList<String> pdfPaths;
    private final SearchTaskListener listener;

    public SearchTask(ArrayList<String> pdfPaths, SearchTaskListener listener) {
        this.pdfPaths = pdfPaths;
        this.listener = listener;
    }

    /**
     * @param page the reader's page the PDFs belong to (1-based)
     */
    public void go(Activity activity, String query, int page) {
        new ThreadFactory().trigger(() -> {
            SearchTaskResult result = null;
            boolean error = false;
            try {
                // The files are searched in order; the first one with hits ends the loop. If none
                // has hits, the result is the first file's empty one.
                for (String path : pdfPaths) {
                    Document document = Document.openDocument(path);
                    try {
                        Quad[][] hits = document.loadPage(0).search(query);
                        // The first file's result is kept even without hits, so result is not null
                        // when it is read below.
                        if (result == null || hits.length > 0) {
                            result = new SearchTaskResult(path, page, hits);
                        }
                    } finally {
                        // In finally, so a search that throws still frees the document.
                        document.destroy();
                    }
                    if (result.getSearchBoxes().length > 0) {
                        break;
                    }
                }
                // Set only when the whole search succeeded; after an exception the last result
                // stays. An empty path list sets null.
                SearchTaskResult.set(result);
            } catch (Exception e) {
                Logger.getLogger(SearchTask.class).error(e);
                error = true;
            }
            // Effectively final copies for the lambda.
            final SearchTaskResult found = result;
            final boolean failed = error;
            // A destroyed activity gets no callback at all, so the listener then hears nothing.
            if (activity != null && !activity.isDestroyed()) {
                activity.runOnUiThread(() -> listener.onSearchResult(found, failed));
            }
        });
    }
}
