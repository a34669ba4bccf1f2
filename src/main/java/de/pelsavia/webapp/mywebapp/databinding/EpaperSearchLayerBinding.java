/*
 * Wraps the epaper_search_layer layout. inflate builds the view tree and hands it to bind, which
 * looks up the header, the container and the web view under the root and checks each for null
 * before calling the private constructor. The header view is passed to
 * EpaperLayerHeaderBinding.bind, so the result holds a nested binding. epaperSearchWrapper is the
 * root itself, not a looked-up child, and all fields are final once constructed.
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

public final class EpaperSearchLayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EpaperLayerHeaderBinding epaperLayerHeader;

  @NonNull
  public final RelativeLayout epaperSearchContainer;

  @NonNull
  public final RelativeLayout epaperSearchWrapper;

  @NonNull
  public final BaseWebView searchWebView;

  /**
   * Private, so bind is the only way to build an instance, and because bind runs every null check
   * first, no field of a built instance is null.
   */
  private EpaperSearchLayerBinding(@NonNull RelativeLayout rootView,
      @NonNull EpaperLayerHeaderBinding epaperLayerHeader,
      @NonNull RelativeLayout epaperSearchContainer, @NonNull RelativeLayout epaperSearchWrapper,
      @NonNull BaseWebView searchWebView) {
    this.rootView = rootView;
    this.epaperLayerHeader = epaperLayerHeader;
    this.epaperSearchContainer = epaperSearchContainer;
    this.epaperSearchWrapper = epaperSearchWrapper;
    this.searchWebView = searchWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperSearchLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperSearchLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that fit it, but attaching is
    // left false and done by addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.epaper_search_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperSearchLayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.epaper_layer_header;
      View epaperLayerHeader = ViewBindings.findChildViewById(rootView, id);
      if (epaperLayerHeader == null) {
        break missingId;
      }
      EpaperLayerHeaderBinding binding_epaperLayerHeader = EpaperLayerHeaderBinding.bind(epaperLayerHeader);

      id = R.id.epaper_search_container;
      RelativeLayout epaperSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (epaperSearchContainer == null) {
        break missingId;
      }

      // There is no lookup here and id is not updated: the wrapper is the same object as rootView,
      // so it can never cause the missing-view exception, and a root that is not a RelativeLayout
      // throws ClassCastException at this point.
      RelativeLayout epaperSearchWrapper = (RelativeLayout) rootView;

      id = R.id.searchWebView;
      BaseWebView searchWebView = ViewBindings.findChildViewById(rootView, id);
      if (searchWebView == null) {
        break missingId;
      }

      return new EpaperSearchLayerBinding((RelativeLayout) rootView, binding_epaperLayerHeader,
          epaperSearchContainer, epaperSearchWrapper, searchWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
