/*
 * Binds the views of the webview_extern layout to typed fields. inflate inflates the layout
 * without attaching it, adds it to the parent only on request, then calls bind. bind looks up each
 * required child by id in a fixed order. The first missing child leaves the labeled block and is
 * reported by its resource name in a NullPointerException. The root view itself fills both
 * rootView and webViewExternRoot.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.mywebapp.R;

public final class WebviewExternBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as webViewExternRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BaseWebView externWebView;

  @NonNull
  public final RelativeLayout webViewContainer;

  @NonNull
  public final ImageView webViewExternBack;

  @NonNull
  public final TextView webViewExternClose;

  @NonNull
  public final ImageView webViewExternForward;

  @NonNull
  public final RelativeLayout webViewExternHeader;

  @NonNull
  public final ImageView webViewExternHome;

  @NonNull
  public final RelativeLayout webViewExternRoot;

  private WebviewExternBinding(@NonNull RelativeLayout rootView, @NonNull BaseWebView externWebView,
      @NonNull RelativeLayout webViewContainer, @NonNull ImageView webViewExternBack,
      @NonNull TextView webViewExternClose, @NonNull ImageView webViewExternForward,
      @NonNull RelativeLayout webViewExternHeader, @NonNull ImageView webViewExternHome,
      @NonNull RelativeLayout webViewExternRoot) {
    this.rootView = rootView;
    this.externWebView = externWebView;
    this.webViewContainer = webViewContainer;
    this.webViewExternBack = webViewExternBack;
    this.webViewExternClose = webViewExternClose;
    this.webViewExternForward = webViewExternForward;
    this.webViewExternHeader = webViewExternHeader;
    this.webViewExternHome = webViewExternHome;
    this.webViewExternRoot = webViewExternRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static WebviewExternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewExternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply only layout params; attaching is done explicitly below.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.webview_extern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must be a RelativeLayout containing all seven child ids; otherwise this throws.
   */
  @NonNull
  public static WebviewExternBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break skips the return and jumps to the error path with id holding the last id tried. If
    // webView_extern_back is absent, for example, id is R.id.webView_extern_back and the message
    // names that id.
    missingId: {
      id = R.id.externWebView;
      BaseWebView externWebView = ViewBindings.findChildViewById(rootView, id);
      if (externWebView == null) {
        break missingId;
      }

      id = R.id.webView_container;
      RelativeLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.webView_extern_back;
      ImageView webViewExternBack = ViewBindings.findChildViewById(rootView, id);
      if (webViewExternBack == null) {
        break missingId;
      }

      id = R.id.webView_extern_close;
      TextView webViewExternClose = ViewBindings.findChildViewById(rootView, id);
      if (webViewExternClose == null) {
        break missingId;
      }

      id = R.id.webView_extern_forward;
      ImageView webViewExternForward = ViewBindings.findChildViewById(rootView, id);
      if (webViewExternForward == null) {
        break missingId;
      }

      id = R.id.webView_extern_header;
      RelativeLayout webViewExternHeader = ViewBindings.findChildViewById(rootView, id);
      if (webViewExternHeader == null) {
        break missingId;
      }

      id = R.id.webView_extern_home;
      ImageView webViewExternHome = ViewBindings.findChildViewById(rootView, id);
      if (webViewExternHome == null) {
        break missingId;
      }

      // The root is not looked up by id, so a non-RelativeLayout root throws ClassCastException.
      RelativeLayout webViewExternRoot = (RelativeLayout) rootView;

      return new WebviewExternBinding((RelativeLayout) rootView, externWebView, webViewContainer,
          webViewExternBack, webViewExternClose, webViewExternForward, webViewExternHeader,
          webViewExternHome, webViewExternRoot);
    }
    // getResourceName yields the full package:type/entry form, and that name is what the message
    // shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
