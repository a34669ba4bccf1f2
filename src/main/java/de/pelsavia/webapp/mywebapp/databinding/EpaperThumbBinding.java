/*
 * Binds the epaper_thumb layout and exposes a single view, thumbWrapper, which is the root
 * RelativeLayout itself. Both fields point at the same object, so bind needs no child lookups and
 * has no missing-view exception.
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

public final class EpaperThumbBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout thumbWrapper;

  private EpaperThumbBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout thumbWrapper) {
    this.rootView = rootView;
    this.thumbWrapper = thumbWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperThumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epaper_thumb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperThumbBinding bind(@NonNull View rootView) {
    // Apart from a failed cast, the only failure is a null root, reported with the parameter name;
    // the annotation alone does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    RelativeLayout thumbWrapper = (RelativeLayout) rootView;

    return new EpaperThumbBinding((RelativeLayout) rootView, thumbWrapper);
  }
}
