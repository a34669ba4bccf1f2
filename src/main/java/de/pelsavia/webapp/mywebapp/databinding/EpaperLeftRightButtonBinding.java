/*
 * Wraps the epaper_left_right_button layout, whose RelativeLayout root is its only bound view:
 * bind needs no child lookups and so has no missing-view path, only the root cast. inflate builds
 * the tree and defers to bind.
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

public final class EpaperLeftRightButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RelativeLayout buttonWrapper;

  private EpaperLeftRightButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonWrapper) {
    this.rootView = rootView;
    this.buttonWrapper = buttonWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperLeftRightButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperLeftRightButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epaper_left_right_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperLeftRightButtonBinding bind(@NonNull View rootView) {
    // With no lookup to fail, this explicit check is what turns a null root into a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout raises ClassCastException here.
    RelativeLayout buttonWrapper = (RelativeLayout) rootView;

    return new EpaperLeftRightButtonBinding((RelativeLayout) rootView, buttonWrapper);
  }
}
