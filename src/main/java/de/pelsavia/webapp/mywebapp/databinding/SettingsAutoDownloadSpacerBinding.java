/*
 * Binds the settings_auto_download_spacer layout, a RelativeLayout with no child fields. bind only
 * checks the root for null and casts it, and both inflate overloads lead there.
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

public final class SettingsAutoDownloadSpacerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SettingsAutoDownloadSpacerBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsAutoDownloadSpacerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached, with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsAutoDownloadSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.settings_auto_download_spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsAutoDownloadSpacerBinding bind(@NonNull View rootView) {
    // The check gives a NullPointerException naming rootView, because the annotation does not stop
    // a null from being passed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RelativeLayout, or this cast throws ClassCastException.
    return new SettingsAutoDownloadSpacerBinding((RelativeLayout) rootView);
  }
}
