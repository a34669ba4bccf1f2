package de.pelsavia.framework.utility.web;

import android.webkit.WebView;

import de.pelsavia.framework.module.mainbrowser.UrlRouter;
import de.pelsavia.framework.module.settings.WebViewActivity;
import de.pelsavia.framework.utility.BasicClass;

/**
 * Entry for every URL a web view of the app is to load: the UrlRouter decides where it goes
 * (native action, other activity, external browser, or this web view, which it then loads). The
 * page screen (WebViewActivity) shows an .html page in its own web view.
 */
public class UrlLoader extends BasicClass {

    /**
     * @return true when the URL was handed on (the caller must not load it itself); false when it
     * could not be routed, so the web view loads it as usual
     */
    public boolean handleUrl(WebView webView, String url) {
        if (webView == null || url == null) {
            getLogger().error("::handleUrl -> webView: " + webView + ", url: " + url);
            return false;
        }
        try {
            // An .html page in the page screen's own web view is loaded there directly, not
            // routed, so that screen keeps showing its pages.
            if (webView.getContext() instanceof WebViewActivity && url.endsWith(".html")) {
                webView.loadUrl(url);
                return true;
            }
            // Every other URL counts as handled here, even when the router itself loads it into
            // this web view, so the caller must not load it a second time.
            new UrlRouter().inspect(url, webView);
            return true;
        } catch (Exception e) {
            getLogger().error(e);
            return false;
        }
    }
}
