/*
 * Wraps the layout_startup_activity layout, a RelativeLayout root with no referenced children, so
 * the binding holds only the root. bind checks for null and casts, and both inflate overloads end
 * there.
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

public final class LayoutStartupActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private LayoutStartupActivityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStartupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStartupActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_startup_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStartupActivityBinding bind(@NonNull View rootView) {
    // Explicit null check despite @NonNull. A null root fails here with the message "rootView"
    // instead of a later, less clear error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookups, so the only other way to fail is a ClassCastException when the root is not
    // a RelativeLayout.
    return new LayoutStartupActivityBinding((RelativeLayout) rootView);
  }
}
