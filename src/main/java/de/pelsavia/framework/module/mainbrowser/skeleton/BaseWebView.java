/*
 * Builds a browser view with JavaScript, DOM and database storage, geolocation, multiple windows
 * and a custom user agent. Every constructor attaches the base view client and chrome client
 * through `init`. The view pauses or resumes itself as its window visibility changes. It shows or
 * hides a progress view chosen by config, and forwards vertical scroll positions to a registered
 * browser view.
 */
package de.pelsavia.framework.module.mainbrowser.skeleton;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.module.navigation.view.browser.IMainBrowserView;
import de.pelsavia.framework.utility.web.UserAgent;
import de.pelsavia.webapp.ka.news.R;

/**
 * The Webview has basic configuration, WebChromeClient and WebViewClient
 */
public class BaseWebView extends FcmsBrowser {

  /**
   * Filled through the `setWebChromeClient` overload so subclasses reach the same instance WebView
   * uses.
   */
  protected BaseWebChromeClient webChromeClient;
  private View progressBar;
  private IMainBrowserView browser;

  public BaseWebView(Context context) {
    super(context);
    init();
  }

  public BaseWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Runs from every constructor, so an override runs before the subclass's own field initializers.
   */
  protected void init() {
    setDefaultSettings(getSettings(), getContext());
    setWebViewClient(new BaseWebViewClient());
    setWebChromeClient(new BaseWebChromeClient(getContext()));
  }

  public static void setDefaultSettings(WebSettings webSettings, Context context) {
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    // Together with `setSupportMultipleWindows(true)`, lets `window.open` reach the chrome
    // client's `onCreateWindow`.
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setGeolocationEnabled(true);
    // set default-DatabasePath.
    // TODO: check, if this path was right for all Android configurations.
    webSettings.setGeolocationDatabasePath("/data/data/fcmsWebapp");
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // @todo pruefen ob noetig
    webSettings.setSupportMultipleWindows(true);
    webSettings.setUserAgentString(UserAgent.getInstance().getUserAgent());
    webSettings.setSavePassword(false);
  }

  @Override
  public void reload() {
    // Reload goes through `loadUrl`, with logging and the null check. Nothing happens while no
    // page is loaded.
    if(getUrl() != null){
      loadUrl(getUrl());
    }
  }

  @Override
  public void loadUrl(String url) {
    getLogger().debug("loadUrl(" + url + ")");
    // A null URL is logged and ignored instead of being passed on.
    if(url == null){
      getLogger().error("Die Url ist null");
      return;
    }
    super.loadUrl(url);
  }

  protected Logger getLogger() {
    return Logger.getLogger(this);
  }

  /**
   * Overload with the narrower type. Calls with a plain `WebChromeClient` reach the inherited
   * method and leave the field unchanged.
   */
  public void setWebChromeClient(BaseWebChromeClient webChromeClient) {
    this.webChromeClient = webChromeClient;
    super.setWebChromeClient(webChromeClient);
  }

  public void setWebViewClient(BaseWebViewClient client) {
    super.setWebViewClient(client);
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    getLogger().debug("onWindowVisibilityChanged : " + visibility);
    super.onWindowVisibilityChanged(visibility);
    // GONE pauses and VISIBLE resumes. INVISIBLE leaves the view as it is.
    if (visibility == View.GONE) {
      try {
        getLogger().debug("setze auf Pause");
        // `onPause` is looked up and invoked by reflection. Any failure is only logged.
        FcmsBrowser.class.getMethod("onPause").invoke(this);
      } catch (Exception e) {
        getLogger().panic("Fehler beim Pausieren der Webview: " + e);
      }
    } else if (visibility == View.VISIBLE) {
      try {
        getLogger().debug("setze auf resume");
        FcmsBrowser.class.getMethod("onResume").invoke(this);
      } catch (Exception e) {
        getLogger().panic("Fehler beim Resumen der Webview: " + e);
      }
    }
  }

  public void showProgressBar() {
    View view = progressBar();
    if(view != null){
      view.setVisibility(View.VISIBLE);
    }
  }

  public void hideProgressBar() {
    View view = progressBar();
    if(view != null){
      view.setVisibility(View.GONE);
    }
  }

  private View progressBar() {
    if(progressBar == null) {
      // The circular spinner is used when loading animation is off; otherwise the horizontal bar
      // that the chrome client animates.
      int res = !FcmsConfig.get().mainbrowser.loadingAnimation ? R.id.circleProgressBar : R.id.horizontalProgressBar;
      // Cached after a successful lookup. A null result is looked up again on the next call.
      progressBar = ((Activity) getContext()).findViewById(res);
    }
    if(progressBar == null){
      getLogger().debug("KEINE PROGRESS BAR GEFUNDEN: " + ((Activity) getContext()).getClass());
    }
    return progressBar;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    // Only vertical positions are forwarded, and nothing until `setBrowserView` has been called.
    if(browser == null) return;
    browser.onScrollChanged(y, oldy);
  }

  public void setBrowserView(IMainBrowserView browser) {
    this.browser = browser;
  }

}
