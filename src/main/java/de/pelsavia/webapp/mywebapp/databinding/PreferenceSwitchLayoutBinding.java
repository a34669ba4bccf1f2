/*
 * Wraps the preference_switch_layout layout, whose root is itself a SwitchCompat, so the one bound
 * view is the root under the name checkbox. inflate creates the view and bind wraps it without any
 * child lookup.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import de.pelsavia.webapp.mywebapp.R;

/**
 * A view binding for a layout file.
 */
public final class PreferenceSwitchLayoutBinding implements ViewBinding {
  @NonNull
  private final SwitchCompat rootView;

  @NonNull
  public final SwitchCompat checkbox;

  private PreferenceSwitchLayoutBinding(@NonNull SwitchCompat rootView,
      @NonNull SwitchCompat checkbox) {
    this.rootView = rootView;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceSwitchLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceSwitchLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // When attachToParent is true, parent must not be null, since addView is called on it.
    final View view = inflater.inflate(R.layout.preference_switch_layout, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PreferenceSwitchLayoutBinding bind(@NonNull final View rootView) {
    // A cast of null succeeds, so this check is what stops a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // checkbox and the root are one object; a root of another type fails with ClassCastException.
    final SwitchCompat checkbox = (SwitchCompat) rootView;

    return new PreferenceSwitchLayoutBinding((SwitchCompat) rootView, checkbox);
  }
}
