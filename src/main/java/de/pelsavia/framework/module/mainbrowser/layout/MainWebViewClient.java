/*
 * Replaces a page that failed to load with the bundled error.html and passes the details as query
 * parameters. onReceivedError logs the failure and calls loadOfflinePage, which appends the
 * parameters from getErrorPageData to ERROR_PAGE_URL and loads the result in the same view.
 */
package de.pelsavia.framework.module.mainbrowser.layout;

import android.net.Uri;
import android.webkit.WebView;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebViewClient;

public class MainWebViewClient extends BaseWebViewClient {
    /**
     * Ends in '?' so the query from getErrorPageData can be appended directly. MainWebView.loadUrl
     * uses this prefix to let the error page through while online.
     */
    public final static String ERROR_PAGE_URL = "file:///android_asset/error.html?";

    //-------------------------------------------------------------------------------------------------
    @Override
    public void onReceivedError(WebView p_view, int p_errorCode, String p_description, String p_failingUrl) {
        // The failure is logged at both error and panic level before the error page replaces the
        // content.
        getLogger().error("Fehler beim Laden einer Seite: " + p_failingUrl + " FehlerCode: " + p_errorCode + " Fehlerbeschreibung: " + p_description);
        getLogger().panic("Fehler beim Laden einer Seite: " + p_failingUrl + " FehlerCode: " + p_errorCode + " Fehlerbeschreibung: " + p_description);
        loadOfflinePage(p_view, p_failingUrl, p_description);
    }

    //-------------------------------------------------------------------------------------------------
    public void loadOfflinePage(WebView p_webview, String p_failingUrl, String p_description) {
        getLogger().debug("loadOfflinePage");
        if (p_webview == null) {
            getLogger().panic("Konnte die Offline-Page nicht laden, da webview null war.");
            return;
        }
        // Loaded through the view's own loadUrl, so a MainWebView applies its online and offline
        // routing here too.
        p_webview.loadUrl(ERROR_PAGE_URL + getErrorPageData(p_failingUrl, p_description));
    }

    //-------------------------------------------------------------------------------------------------
    private String getErrorPageData(String p_failingUrl, String p_description) {
        FcmsProperties properties = FcmsProperties.getInstance();
        // The texts come from FcmsProperties with German defaults, and the title is wrapped in a
        // centred paragraph pushed 250px down. showOfflineBibText is always 0, and only the query
        // part of the built Uri is returned.
        return new Uri.Builder()
                .appendQueryParameter("description", p_description)
                .appendQueryParameter("failingUrl", p_failingUrl)
                .appendQueryParameter("title", "<p style='margin-top:250px; text-align: center;'>" + properties.getString("mainbrowser.errorPage.title", "Webseite nicht verfügbar") + "</p>")
                .appendQueryParameter("content", properties.getString("mainbrowser.errorPage.content", "Beim Laden der Seite ist ein Fehler aufgetreten."))
                .appendQueryParameter("offlinebibText", properties.getString("mainbrowser.errorPage.offlinebib-text", "Hier geht es zu Ihren ePaperausgaben:"))
                .appendQueryParameter("offlinebibLinkTitle", properties.getString("mainbrowser.errorPage.offlinebib-linktitle", "Meine Ausgaben"))
                .appendQueryParameter("showOfflineBibText", "0")
                .build()
                .getQuery();
    }
}
