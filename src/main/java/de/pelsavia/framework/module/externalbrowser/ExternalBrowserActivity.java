/*
 * Shows a URL in a separate WebView screen with close, back, forward and home buttons. The URL
 * comes from the launching intent, or from a later one delivered to onNewIntent. onCreate reports
 * the push open, picks the URL and then builds the UI, which loads it. A custom WebViewClient
 * hands links to UrlLoader, and closes the screen when a page is not hierarchical or is on the
 * base host with _hideModal set. openInExternWebView is the entry point that starts this screen
 * with the URL as an extra.
 */
package de.pelsavia.framework.module.externalbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebViewClient;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.module.push.counting.PushCountingWebService;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.framework.utility.web.UrlLoader;
import de.pelsavia.webapp.ka.news.R;

import java.util.HashMap;
import java.util.Map;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.WebtrekkWebInterface;

/**
 * Activity für eine externe Webansicht.
 */
public class ExternalBrowserActivity extends BaseActivity {

  /**
   * Set by setUrl before every load; initUI, onNewIntent and the home button all read it.
   */
  private String url = "";
  /**
   * Stays null until initUI runs, so onNewIntent relies on onCreate having finished.
   */
  private BaseWebView webView = null;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      // A missing extras bundle throws here; the catch only logs it, so the screen still opens.
      new PushCountingWebService().setOpened(getApplicationContext(), getIntent().getExtras().getString("pushId"));
    } catch (Exception e) {
      getLogger().error("Konnte keine PushCount-Webservice starten. Extras -> " + getIntent().getExtras());
    }
    // The URL must be chosen before initUI, because initUI loads it at its end.
    setUrl(getIntent());
    setContentView(R.layout.webview_extern);
    super.onCreate(savedInstanceState);
    initUI();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setUrl(intent);
    webView.loadUrl(url);
  }

  // Ohne Extras wird die Basis-Domain geladen
  private void setUrl(Intent intent) {
    // If extras exist but hold neither key, url keeps its previous value, which is the empty
    // string on first creation.
    if (intent != null && intent.getExtras() != null) {
      if (intent.getExtras().getString("url") != null) {
        url = intent.getExtras().getString("url");
      } else if (intent.getExtras().getString("pushedUrl") != null) {
        url = intent.getExtras().getString("pushedUrl");
      }
    } else {
      url = BaseClass.getInstance().getBaseDomainWithScheme();
    }
  }

  private void initUI() {
    webView = findViewById(R.id.externWebView);
    BaseWebView.setDefaultSettings(webView.getSettings(), this);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);

    // Only the night bits of uiMode are compared, so other mode flags don't affect the result.
    boolean isDarkModeActive = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
        == Configuration.UI_MODE_NIGHT_YES;
    if (isDarkModeActive) {
      // WebView content is currently displayed in dark theme
      // Some WebView configuration is required for dark mode
      if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
      }
    } else {
      // WebView content is currently displayed in light theme
      // Some WebView configuration is required for light mode
      if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
      }
    }

    webView.setWebViewClient(new BaseWebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
        getLogger().debug("shouldOverrideUrlLoading(" + requestUrl + ")");
        // Returning true means UrlLoader took the link and the WebView does not load it itself.
        if (new UrlLoader().handleUrl(view, requestUrl)) {
          return true;
        }
        getLogger().debug("Url wird in WebView geladen: " + requestUrl);
        return false;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Uri newUrl = Uri.parse(url);
        Uri baseUrl = BaseClass.getInstance().getBaseUri();
        if (newUrl.isHierarchical()) {
          // Per the platform's Uri rules, a value of "false" or "0" counts as false and any other
          // present value counts as true.
          boolean hideModal = newUrl.getBooleanQueryParameter("_hideModal", false);
          if ((baseUrl.getHost().equals(newUrl.getHost()) && hideModal) || !newUrl.isHierarchical()) {
            ExternalBrowserActivity.this.finish();
          }
        } else {
          ExternalBrowserActivity.this.finish();
        }
      }
    });

    // Pages reach these objects through the names given here as JavaScript globals.
    webView.addJavascriptInterface(new ExternalBrowserJavascriptInterface(webView), "Android");
    webView.addJavascriptInterface(new WebtrekkWebInterface(Webtrekk.getInstance()), "WebtrekkAndroidWebViewCallback");

    View webViewRootView = findViewById(R.id.webView_extern_root);
    initLayout(webViewRootView, webView);
    webView.loadUrl(url);
  }

  private void initLayout(View webViewRootView, final FcmsBrowser webView) {
    if (webViewRootView == null || webView == null)
      return;
    // Setting a listener makes the root clickable, so taps on empty areas are consumed here and do
    // nothing.
    webViewRootView.setOnClickListener((v) -> {

    });
    ((TextView) webViewRootView.findViewById(R.id.webView_extern_close)).setOnClickListener((v) -> {
      // goBack is overridden below to finish the screen, so this closes it instead of stepping
      // back through history.
      goBack();
    });
    ((ImageView) webViewRootView.findViewById(R.id.webView_extern_back)).setOnClickListener((v) -> {
      if (webView.canGoBack())
        webView.goBack();
    });
    ((ImageView) webViewRootView.findViewById(R.id.webView_extern_home)).setOnClickListener((v) -> {
      // Hands the current URL to loadUrlInExternalBrowser and shows an error toast when it reports
      // failure.
      if (!loadUrlInExternalBrowser(ExternalBrowserActivity.this, url)) {
        SystemInterface.showToast(ExternalBrowserActivity.this,
                getResources().getString(R.string.error_message_intent_gohome_externalWebView),
                Toast.LENGTH_SHORT);
      }
    });
    ((ImageView) webViewRootView.findViewById(R.id.webView_extern_forward)).setOnClickListener((v) -> {
      if (webView.canGoForward())
        webView.goForward();
    });
  }

  @Override
  public void goBack() {
    finish();
  }

  /**
   * Öffnet eine Url in der externen Webansicht.
   *
   * @param context Context
   * @param url String
   * @return boolean
   */
  @SuppressWarnings("WeakerAccess")
  public boolean openInExternWebView(Context context, String url) {
    getLogger().debug("openInExternalWebView ( " + context + ", " + url + " )");
    // A null context or URL is logged as a panic, and an empty URL as an error; both return false
    // without starting anything.
    if (context != null && url != null) {
      if (url.isEmpty()) {
        getLogger().error("Die angegebene Url ist leer");
        return false;
      }
      if (url.startsWith("extern://")) {
        url = url.replace("extern://", BaseClass.getInstance().getUrlScheme());
      }
      Map<String, String> extras = new HashMap<>();
      extras.put("url", url);
      try {
        // The cast throws when the context is not an Activity, and the catch then starts the
        // screen with the fixed code 2000.
        int resultCode = ResultCode.getInstance().getResultCode((Activity) context);
        startActivity(context, resultCode, 2002, extras);
      } catch (Exception e) {
        getLogger().error(e);
        startActivity(context, 2000, 2002, extras);
      }
    } else {
      getLogger().panic("Konnte Url nicht in externe Webview laden: context -> " + context + ", url -> " + url);
      return false;
    }
    return true;
  }

  /**
   * Adds nothing to BaseJavascriptInterface and only binds it to this screen's WebView.
   */
  private static class ExternalBrowserJavascriptInterface extends BaseJavascriptInterface {

    public ExternalBrowserJavascriptInterface(FcmsBrowser webView) {
      super(webView);
    }
  }
}
