/*
 * Binds WebViewActivity's webView field to the BaseWebView with id webView inside the given view,
 * or inside the activity's decor view by default, and clears it again on unbind.
 * findRequiredViewAsType fails if that view is missing or has another type.
 */
package de.pelsavia.framework.module.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.ka.news.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BaseWebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
