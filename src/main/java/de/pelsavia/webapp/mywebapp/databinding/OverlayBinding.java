/*
 * Gives typed access to the overlay layout, whose RelativeLayout root is the only bound view;
 * inflate builds the view and bind wraps it without searching for any child.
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

public final class OverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout overlay;

  private OverlayBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout overlay) {
    this.rootView = rootView;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so without this check a binding with null fields would be
    // returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // overlay is the root itself; a root of another type throws ClassCastException here.
    RelativeLayout overlay = (RelativeLayout) rootView;

    return new OverlayBinding((RelativeLayout) rootView, overlay);
  }
}
