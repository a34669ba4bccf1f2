/*
 * Shows one URL, passed with a title in the launching intent's extras, in a BaseWebView. The view
 * uses the app's default settings, a JavaScript bridge named Android, and shows script alerts as
 * toasts. The title is read before the base onCreate and put on the toolbar afterwards. Web
 * addresses that do not end in .html are handed to the URL loader, and the activity then closes at
 * once.
 */
package de.pelsavia.framework.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import butterknife.BindView;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.core.app.IEventDistributor;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebChromeClient;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebViewClient;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.framework.utility.web.UrlLoader;
import de.pelsavia.webapp.ka.news.R;

public class WebViewActivity extends BaseActivity implements IEventDistributor {
    @BindView(R.id.webView)
    BaseWebView webView;

    private String url = "";
    private String title = "";

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_web_view);
        // Extras are read before super.onCreate. Missing extras leave both fields as empty
        // strings, while a bundle without a key sets that field to null.
        initData();

        super.onCreate(bundle);
        // initToolbar puts the title set before it into the toolbar; a later setTitle would not
        // change the toolbar.
        setTitle(title);
        initToolbar();

        initWebView();
    }

    private void initData() {
        Intent i = getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                url = extras.getString("url");
                title = extras.getString("title");
            }
        }
    }

    private void initWebView() {
        BaseWebView.setDefaultSettings(webView.getSettings(), this);
        webView.setWebViewClient(new BaseWebViewClient());
        // Exposes a BaseJavascriptInterface bound to this WebView to page scripts under the name
        // Android.
        webView.addJavascriptInterface(new JavascriptInterface(webView), "Android");
        webView.setWebChromeClient(new BaseWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts become toasts. Confirming the result at once lets the page script
                // continue, and returning true suppresses the default dialog.
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }
        });

        Intent i = getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                String url = extras.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    new UrlLoader().handleUrl(webView, url);
                    if ((url.startsWith("http") || url.startsWith("www.")) && !url.endsWith(".html")) {
                        finish();
                    }
                }
            }
        }

        // Lets the WebView darken pages automatically when dark mode is active, on WebView
        // versions that support it. From API 33 the feature counts as supported by the framework,
        // but the library sets it only through the WebView package, which may lack it (the call
        // then throws and the page stays undarkened).
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            try {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                        webView.getSettings(), true);
            } catch (UnsupportedOperationException e) {
                Log.d("::WebViewActivity", "algorithmic darkening: " + e);
            }
        }
    }

    @Override
    public void goBack() {
        finish();
    }

    /**
     * Adds nothing to BaseJavascriptInterface beyond binding it to this screen's WebView as its
     * browser.
     */
    private static class JavascriptInterface extends BaseJavascriptInterface {
        private JavascriptInterface(FcmsBrowser browser) {
            super(browser);
        }
    }

    @Override
    public void triggerEvent(final IEventDistributor.Event event) {
        // Events are only logged; this screen reacts to none of them.
        Log.d("::WebViewActivity", "triggerEvent: " + event);
    }
}
