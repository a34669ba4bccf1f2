/*
 * Wraps the progress_webview layout, whose root is itself a single ProgressBar. No child lookup is
 * needed, so getRoot and circleProgressBar return the same object.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.pelsavia.webapp.mywebapp.R;

public final class ProgressWebviewBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar circleProgressBar;

  private ProgressWebviewBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar circleProgressBar) {
    this.rootView = rootView;
    this.circleProgressBar = circleProgressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the bar detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressWebviewBinding bind(@NonNull View rootView) {
    // The explicit check yields a NullPointerException naming rootView, because the non-null
    // annotation does not block a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the progress bar, so a root of any other type fails this cast.
    ProgressBar circleProgressBar = (ProgressBar) rootView;

    return new ProgressWebviewBinding((ProgressBar) rootView, circleProgressBar);
  }
}
