/*
 * Wraps the gallery_shadow layout, whose RelativeLayout root has no child views referenced here.
 * bind only checks for null and casts, and both inflate overloads end there.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.pelsavia.webapp.mywebapp.R;

public final class GalleryShadowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private GalleryShadowBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryShadowBinding bind(@NonNull View rootView) {
    // This explicit check is the only one bind makes. A null rootView fails here with the message
    // "rootView", whatever the @NonNull annotation says.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Nothing else is looked up. A root that is not a RelativeLayout throws ClassCastException.
    return new GalleryShadowBinding((RelativeLayout) rootView);
  }
}
