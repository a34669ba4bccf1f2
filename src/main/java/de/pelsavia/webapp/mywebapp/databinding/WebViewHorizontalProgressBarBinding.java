/*
 * Binds a layout that consists of a single LinearProgressIndicator, which serves as both the root
 * and the horizontalProgressBar field. inflate passes the inflated view to bind. bind only
 * null-checks and casts, since no child lookup is needed.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.pelsavia.webapp.mywebapp.R;

public final class WebViewHorizontalProgressBarBinding implements ViewBinding {
  @NonNull
  private final LinearProgressIndicator rootView;

  /**
   * The same object as rootView, offered under a descriptive name for callers.
   */
  @NonNull
  public final LinearProgressIndicator horizontalProgressBar;

  private WebViewHorizontalProgressBarBinding(@NonNull LinearProgressIndicator rootView,
      @NonNull LinearProgressIndicator horizontalProgressBar) {
    this.rootView = rootView;
    this.horizontalProgressBar = horizontalProgressBar;
  }

  @Override
  @NonNull
  public LinearProgressIndicator getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewHorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewHorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_view_horizontal_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewHorizontalProgressBarBinding bind(@NonNull View rootView) {
    // With no children to look up, a null argument is the only case rejected explicitly, throwing
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here. Both constructor arguments are this
    // single cast view.
    LinearProgressIndicator horizontalProgressBar = (LinearProgressIndicator) rootView;

    return new WebViewHorizontalProgressBarBinding((LinearProgressIndicator) rootView,
        horizontalProgressBar);
  }
}
