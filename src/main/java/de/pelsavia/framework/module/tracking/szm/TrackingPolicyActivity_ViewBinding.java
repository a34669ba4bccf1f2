/*
 * Binds TrackingPolicyActivity.webView to the R.id.web_view view, found either under the window's
 * decor view or under a given root, and clears the field again on unbind.
 */
package de.pelsavia.framework.module.tracking.szm;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.ka.news.R;

public class TrackingPolicyActivity_ViewBinding implements Unbinder {
  private TrackingPolicyActivity target;

  public TrackingPolicyActivity_ViewBinding(TrackingPolicyActivity target) {
    // Searches the whole activity window by using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public TrackingPolicyActivity_ViewBinding(TrackingPolicyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or not a BaseWebView, so a layout
    // without that id fails here at bind time.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", BaseWebView.class);
  }

  @Override
  public void unbind() {
    TrackingPolicyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
