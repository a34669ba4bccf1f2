/*
 * Wraps the epaper_preview layout and binds nothing but its RelativeLayout root, which getRoot
 * returns and which is also exposed as previewWrapper. inflate builds the tree and defers to bind,
 * which only checks the root for null and casts it.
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

public final class EpaperPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout previewWrapper;

  private EpaperPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout previewWrapper) {
    this.rootView = rootView;
    this.previewWrapper = previewWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view; the addView below does it when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.epaper_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperPreviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException for a root of any other type.
    RelativeLayout previewWrapper = (RelativeLayout) rootView;

    return new EpaperPreviewBinding((RelativeLayout) rootView, previewWrapper);
  }
}
