/*
 * Connects a WebView to the app's browser activities: it blocks certain user REST URLs, adjusts
 * header, footer and detail-page animation before navigation, and shows or hides the progress bar
 * around each page load. After each load it requests the tracker's multi-identifier and either
 * raises cookie and content events on the main browser or inspects the base-domain cookie
 * directly. Every resource request is first looked up in the offline HTML cache, and the file is
 * served only if it exists inside the cache directory.
 */
package de.pelsavia.framework.module.mainbrowser.skeleton;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.app.IEventDistributor;
import de.pelsavia.framework.module.mainbrowser.MainBrowserOfflineCache;
import de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.session.CookieStateInspector;
import de.pelsavia.framework.module.session.FcmsCookieManager;
import de.pelsavia.framework.module.settings.WebViewActivity;
import de.pelsavia.framework.module.tracking.szm.IOLTracker;
import de.pelsavia.framework.utility.web.UrlLoader;
import de.pelsavia.webapp.ka.news.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holds no state of its own, so one instance can serve several WebViews; everything it needs comes
 * from the view and its context.
 */
public class BaseWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        getLogger().debug("BaseWebViewClient shouldOverrideUrlLoading " + url);

        // Returning true tells WebView the client handled the URL, so matching user REST calls
        // never navigate.
        if(url.contains("mein-int.verlagsportal.example/REST/user") || url.contains("mein.verlagsportal.example/REST/user")){
            //@Todo Global ignorepattern verbessern
            return true; //do not Navigate on this url
        }

        Activity activity = (Activity)view.getContext();
        if(activity instanceof MainBrowserActivity) {
            MainBrowserActivity mainBrowser = (MainBrowserActivity)activity;
            // Header, footer and menu are rebuilt for the target URL before the loader runs, so
            // they match the new page before it appears.
            mainBrowser.recreateHeaderFooterAndMenu(url);
            getLogger().debug("::shouldOverrideUrlLoading -> starting BaseWebViewClient::isDetailPage");
            if(mainBrowser.isDetailPage(url)){
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_from_bottom_page));
                // The view stays hidden until onPageFinished sets it visible again for main
                // browser activities.
                view.setVisibility(View.GONE);
            }
        }

        // The loader's result becomes this method's return value, so it decides whether WebView
        // loads the URL itself.
        return new UrlLoader().handleUrl(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Activity activity = (Activity)view.getContext();

        // Overview page activities never get the progress bar, even for a BaseWebView.
        if (view instanceof BaseWebView && !(activity instanceof OverviewPageBrowserActivity)) {
            //Ladevorgang der App anzeigen
            ((BaseWebView)view).showProgressBar();
        }
        super.onPageStarted(view, url, favicon);
    }

    // force Webview to display even if it failed loading
    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof BaseWebView) {
            BaseWebView webView = (BaseWebView)view;
            webView.hideProgressBar();
        }

        if((Activity)view.getContext() instanceof MainBrowserActivity){
            view.setVisibility(View.VISIBLE);
        }

        getLogger().debug("onPageFinished(" + url + ")");
        super.onPageFinished(view, url);
        // Runs after the page finished, so the tracker works on the loaded page.
        IOLTracker.getInstance().requestMultiIdentifier(view);
        try{
            // A context that is not a MainBrowserActivity throws here, and the catch block takes
            // over the cookie inspection.
            MainBrowserActivity activity = (MainBrowserActivity)view.getContext();
            activity.triggerEvent(IEventDistributor.Event.InspectCookieState);
            activity.triggerEvent(IEventDistributor.Event.ContentLoaded);
        } catch (ClassCastException e){
            if (view.getContext() instanceof WebViewActivity) {
                CookieStateInspector inspector = new CookieStateInspector();
                WebViewActivity activity = (WebViewActivity) view.getContext();
                inspector.inspect(activity, FcmsCookieManager.getBaseDomainCookie());
            }else{
                CookieStateInspector inspector = new CookieStateInspector();
                // Outside both known activity types the inspector gets no activity, only the
                // cookie.
                inspector.inspect(null, FcmsCookieManager.getBaseDomainCookie());
            }
        }
    }


    /* Serves requested resources from the local offline cache when available. */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return constructResponse(view, url);
    }

    /**
     * Returning null lets WebView fetch the URL from the network, which happens on null input,
     * paths outside the cache directory and files not yet cached.
     */
    private WebResourceResponse constructResponse(WebView view, String url) {
        if(url != null && view != null){
            String localPath;
            // Homescreen URLs containing "index" are used as a file path directly, while all
            // others are encoded and appended to the cache directory path.
            if (url.contains("index")) { //specialhandling fuer homescreen
                localPath = url;
            } else {
                localPath = MainBrowserOfflineCache.encodePath(url);
            }
            File test;
            String htmlDirPath = MainBrowserOfflineCache.getHtmlDirPath(view.getContext());
            if (url.contains("index")) {
                test = new File(url);
            } else {
                test = new File(htmlDirPath + localPath);
            }
            // Canonical paths resolve ".." and links, so an encoded path that would lead out of
            // the cache directory is refused before any file is opened.
            if (!isInsideDir(new File(htmlDirPath), test)) {
                getLogger().error("Die File liegt nicht im Cache-Verzeichnis: " + localPath + ", Url: " + url);
                return null;
            }
            if (test.exists()) {
                try {
                    FileInputStream localCopy;
                    localCopy = new FileInputStream(test);
                    // WebView reads the stream as the response body, and the encoding is left
                    // null.
                    return new WebResourceResponse(getMimeTyp(url), null, localCopy);
                } catch (FileNotFoundException e) {
                    getLogger().error("Fehler: " + e + "Die File, welche aufgerufen wird, gibt es nicht: " + localPath + ", Url: " + url);
                    return null;
                }
            } else {
                getLogger().error("Die File, welche aufgerufen wird, gibt es nicht: " + localPath + ", Url: " + url);
            }
        }
        return null;
    }

    /**
     *
     * @param url
     * @return the mime type derived from the file extension in the url
     */
    private static boolean isInsideDir(File dir, File file) {
        // Compares canonical paths by prefix, and any IOException during resolution counts as
        // outside.
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }

    private String getMimeTyp(String url){
        // Checks run in order and match anywhere in the URL, including the query, so for
        // .../main.css?v=2 the first test already returns text/css; a URL matching none of them is
        // served as generic binary.
        if(url.contains(".css")){ return "text/css"; }
        if(url.contains(".js")){ return "text/javascript"; }
        if(url.contains(".html")){ return "text/html"; }
        if(url.contains(".png")){ return "image/png"; }
        if(url.contains(".jpg") || url.contains(".jpeg")){ return "image/jpeg"; }
        if(url.contains(".gif")){ return "image/gif"; }
        return "application/octet-stream";
    }

    protected Logger getLogger() {
        return Logger.getLogger(this);
    }

}
