package de.pelsavia.framework.module.ereader.nativeApi;

/**
 * Told on the main thread when a text search in a page's PDF (SearchTask) has ended.
 */
public interface SearchTaskListener {

    void onSearchResult(SearchTaskResult result, boolean error);
}
