package de.pelsavia.framework.module.navigation.view.browser;

/**
 * A web view that pages can be loaded into (e.g. by the offline dialog).
 */
public interface IWebView {

    void loadUrl(String url);
}
