/*
 * Routes a web view's browser-chrome events. Console output goes to the logger, geolocation
 * prompts become runtime permission requests, and `window.open` popups go to a throwaway view or
 * straight to `UrlLoader`. File chooser requests open the system content picker, and page progress
 * drives a horizontal progress indicator. The origin and callback of the last geolocation prompt
 * are stored so `triggerGeolocationCallback` can grant access once permission is granted later.
 * The pending upload callback is kept in a public field.
 */
package de.pelsavia.framework.module.mainbrowser.skeleton;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.web.UrlLoader;
import de.pelsavia.webapp.ka.news.R;

public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Origin and callback of the latest geolocation prompt. Both stay null until the first prompt,
     * and each later prompt overwrites them.
     */
    private String origin = null;
    private GeolocationPermissions.Callback callback = null;
    private Context context;
    /**
     * Pending file-chooser callback. A new chooser request first answers the old one with null and
     * then replaces it.
     */
    public ValueCallback<Uri[]> fileUploadCallback;
    /**
     * Looked up on the first progress event and cached from then on.
     */
    private LinearProgressIndicator progressBar;

    public BaseWebChromeClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // DEBUG messages go to debug. ERROR and WARNING are both logged as errors, with line
        // number and source. Every other level is logged as info.
        if(cm.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
            getLogger().debug("JS.debug: " + cm.message());
        } else if(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR || cm.messageLevel() == ConsoleMessage.MessageLevel.WARNING){
            getLogger().error("JavaScript-Fehler in Zeile " + cm.lineNumber() + " von " + cm.sourceId());
            getLogger().error(cm.message());
        } else {
            getLogger().info("JS.info: " + cm.message());
        }
        // Returning true marks the message as handled.
        return true;
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Stored before the permission check so `triggerGeolocationCallback` can still answer this
        // prompt after a later permission grant.
        this.origin = origin;
        this.callback = callback;
        // When permission is missing, the context is cast to `Activity`, so this client must then
        // have been built with an `Activity`.
        if (!BaseActivity.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permission is not granted
            BaseActivity.requestPermission(
                    (Activity)context,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    AlertDialogHandler.getSimpleAlertDialog(context, context.getResources().getString(R.string.label_name) + " informiert:", "Um den Inhalt der App besser auf Sie abstimmen zu k\u00f6nnen, w\u00fcrden die App im n\u00e4chsten Schritt gerne Ihren Standort ermitteln.", "OK", (dialog, which) -> {
                        dialog.dismiss();
                        // Uses request code 1000, the same value passed to `requestPermission`
                        // below.
                        BaseActivity.doPermissionRequest((Activity)context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
                    })
            , 1000);
        } else {
            getLogger().info("Es ist entweder ein Pre M Ger\u00e4t oder die Permission wurde vorher erteilt, daher wird kein Request auf die Permissionfreigabe ben\u00f6tigt.");
            // Grants the origin access, with false meaning the decision is not retained.
            callback.invoke(origin, true, false);
        }
    }


    /**
     * Fuehrt den in onGeolocationPermissionsShowPrompt gemerkten Callback aus.
     */
    public void triggerGeolocationCallback() {
        getLogger().debug("triggerGeolocationCallback");
        // Does nothing if no prompt has arrived yet.
        if (origin != null && callback != null) {
            //geolocation request erzwingen
            callback.invoke(origin, true, false);
        }
    }


    @Override
    public boolean onCreateWindow(final WebView originalWebView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        getLogger().debug("onCreateWindow");
        // Workaround for app/android related popups.
        // e.g. share buttons using window.open()
        originalWebView.stopLoading();

        // This view only receives the popup's first navigation. Its client passes any URL other
        // than `about:blank` to `UrlLoader` against the original view, then stops loading so the
        // popup never renders.
        FcmsBrowser newWebview = new FcmsBrowser(originalWebView.getContext());
        newWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String newUrl, Bitmap favicon) {
                if (!"about:blank".equals(newUrl)) {
                    new UrlLoader().handleUrl(originalWebView, newUrl);
                }
                view.stopLoading();
            }
        });

        // The hit test describes the element last touched. For a link (`SRC_ANCHOR_TYPE`), the
        // extra is its URL.
        WebView.HitTestResult result = originalWebView.getHitTestResult();

        int type = result.getType();
        String url = result.getExtra();
        // Above API 28, a link tap goes straight to `UrlLoader` and `resultMsg` is never sent.
        // Otherwise the throwaway view is handed to WebView through the transport.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P && type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            //TODO: das auch mit unterhalb Android 9 so machen. Aktuell wird dies immer innerhalb des Ansichtsfensters geoeffnet wegen dem Code weiter unten.
            if(!"about:blank".equals(url)) {
                new UrlLoader().handleUrl(originalWebView, url);
            }
        } else {
            //FIXME: Das Problem ist hierbei, dass dies innerhalb der App als Webview geoeffnet wird. Theoretisch muesste es der default-Browser sein.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebview);
            // Sending the message makes WebView load the popup's URL into `newWebview`, which
            // fires the `onPageStarted` above.
            resultMsg.sendToTarget();
        }
        // True tells WebView that the window request was handled.
        return true;
    }

    protected Logger getLogger() {
        return Logger.getLogger(this);
    }

    /**
     * override for file upload.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser callback must be answered once. Answering the previous one with null cancels
        // it before it is replaced.
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
        }
        fileUploadCallback = filePathCallback;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // If the context is not an `Activity`, no chooser starts, yet the callback stays pending
        // and true is still returned.
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).startActivityForResult(Intent.createChooser(contentSelectionIntent, "File Chooser"), 2023);
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // When loading animation is off in the config, this method leaves the indicator untouched.
        if(!FcmsConfig.get().mainbrowser.loadingAnimation){
            return;
        }

        if(progressBar == null) {
            progressBar = ((Activity) view.getContext()).findViewById(R.id.horizontalProgressBar);
        }

        if(progressBar != null) {
            int animationDuration = 1000;
            // `Math.max` keeps the bar from moving backwards. For example, 60 followed by 40 stays
            // at 60 until the reset after completion.
            int currentProgress = Math.max(progressBar.getProgress(), newProgress);

            // The animated `setProgress` overload exists from API 24.
            if(Build.VERSION.SDK_INT >= 24) {
                progressBar.setProgress(currentProgress, true);
            }else{
                progressBar.setProgress(currentProgress);
            }


            // At 100, the bar is hidden after 1000 ms and reset to 0, so the next load's
            // `Math.max` starts from zero.
            if(newProgress == 100) {
                Poster.postDelayed(animationDuration, () -> {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                });
            }
        }
    }
}
