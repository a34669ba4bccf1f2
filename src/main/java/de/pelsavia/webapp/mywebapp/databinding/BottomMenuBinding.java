/*
 * Binds the bottom_menu layout, whose root is a BottomNavigation and which exposes no child views.
 * bind never searches by ID; it only checks rootView for null and casts it. The inflate overloads
 * inflate detached, optionally attach, and then bind the root.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.pelsavia.framework.module.navigation.view.general.BottomNavigation;
import de.pelsavia.webapp.mywebapp.R;

import java.util.Objects;

public final class BottomMenuBinding implements ViewBinding {
  @NonNull
  private final BottomNavigation rootView;

  private BottomMenuBinding(@NonNull BottomNavigation rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BottomNavigation getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomMenuBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with message rootView. A root of another type fails
    // the cast below with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    return new BottomMenuBinding((BottomNavigation) rootView);
  }
}
