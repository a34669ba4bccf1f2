/*
 * Binds the epaper_webview_wrapper layout: a RelativeLayout root that holds a layer header, a
 * BaseWebView and a webview container. inflate creates the tree and defers to bind. bind turns the
 * header into a nested EpaperLayerHeaderBinding, then finds the web view and the container, and
 * builds the binding only when all three are present. epaperWebviewWrapper is not looked up; it is
 * the root itself.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.mywebapp.R;

public final class EpaperWebviewWrapperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EpaperLayerHeaderBinding epaperLayerHeader;

  @NonNull
  public final BaseWebView epaperWebview;

  @NonNull
  public final RelativeLayout epaperWebviewWrapper;

  @NonNull
  public final RelativeLayout webviewContainer;

  private EpaperWebviewWrapperBinding(@NonNull RelativeLayout rootView,
      @NonNull EpaperLayerHeaderBinding epaperLayerHeader, @NonNull BaseWebView epaperWebview,
      @NonNull RelativeLayout epaperWebviewWrapper, @NonNull RelativeLayout webviewContainer) {
    this.rootView = rootView;
    this.epaperLayerHeader = epaperLayerHeader;
    this.epaperWebview = epaperWebview;
    this.epaperWebviewWrapper = epaperWebviewWrapper;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperWebviewWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperWebviewWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epaper_webview_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperWebviewWrapperBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.epaper_layer_header;
      View epaperLayerHeader = ViewBindings.findChildViewById(rootView, id);
      if (epaperLayerHeader == null) {
        break missingId;
      }
      // The header is bound as soon as it is found, before the web view and container are checked,
      // so this call runs even when a later lookup then fails.
      EpaperLayerHeaderBinding binding_epaperLayerHeader = EpaperLayerHeaderBinding.bind(epaperLayerHeader);

      id = R.id.epaper_webview;
      BaseWebView epaperWebview = ViewBindings.findChildViewById(rootView, id);
      if (epaperWebview == null) {
        break missingId;
      }

      // The wrapper is rootView itself, reached by a cast rather than a lookup, so id is left
      // unchanged. A root that is not a RelativeLayout throws ClassCastException here, before the
      // container is checked.
      RelativeLayout epaperWebviewWrapper = (RelativeLayout) rootView;

      id = R.id.webview_container;
      RelativeLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      return new EpaperWebviewWrapperBinding((RelativeLayout) rootView, binding_epaperLayerHeader,
          epaperWebview, epaperWebviewWrapper, webviewContainer);
    }
    // id names the lookup that broke out. For example, if the web view is missing, the message is
    // built from R.id.epaper_webview even when the container is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
