/*
 * Wraps the preference_widget_radiobutton layout, whose root is a RadioButton exposed as checkbox;
 * inflate builds the view and bind only checks and casts it, with no child search.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.pelsavia.webapp.mywebapp.R;

/**
 * A view binding for a layout file.
 */
public final class PreferenceWidgetRadiobuttonBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton checkbox;

  private PreferenceWidgetRadiobuttonBinding(@NonNull RadioButton rootView,
      @NonNull RadioButton checkbox) {
    this.rootView = rootView;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceWidgetRadiobuttonBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceWidgetRadiobuttonBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent lends layout params only; attaching happens afterwards, so a true attachToParent
    // with a null parent throws NullPointerException.
    final View view = inflater.inflate(R.layout.preference_widget_radiobutton, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PreferenceWidgetRadiobuttonBinding bind(@NonNull final View rootView) {
    // Without this check a null root would pass the cast below and yield a binding of null
    // references.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the checkbox; a root that is not a RadioButton throws ClassCastException.
    final RadioButton checkbox = (RadioButton) rootView;

    return new PreferenceWidgetRadiobuttonBinding((RadioButton) rootView, checkbox);
  }
}
