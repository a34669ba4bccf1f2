/*
 * Binds the fragment_city_selection layout, whose root is a ConstraintLayout. It gives typed
 * access to a title and subtitle, a Material text input with its inner edit text, a button layout
 * with a loading progress bar and a LinearLayout, and an error label. inflate creates the tree and
 * passes it to bind, which resolves the eight children in a fixed order and constructs the binding
 * only when every one was found. The first missing id ends bind with an exception.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.pelsavia.webapp.mywebapp.R;

public final class FragmentCitySelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar buttonLoadingProgress;

  /**
   * Typed as LinearLayout: the button_text id must resolve to a LinearLayout or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout buttonText;

  @NonNull
  public final TextInputLayout cityEditField;

  /**
   * Looked up on its own rather than taken from cityEditField; the search reaches any depth under
   * the root's children.
   */
  @NonNull
  public final TextInputEditText cityEditText;

  @NonNull
  public final LinearLayout citySelectButtonLayout;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView titleTextView;

  private FragmentCitySelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar buttonLoadingProgress, @NonNull LinearLayout buttonText,
      @NonNull TextInputLayout cityEditField, @NonNull TextInputEditText cityEditText,
      @NonNull LinearLayout citySelectButtonLayout, @NonNull TextView errorTextView,
      @NonNull TextView subTitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonLoadingProgress = buttonLoadingProgress;
    this.buttonText = buttonText;
    this.cityEditField = cityEditField;
    this.cityEditText = cityEditText;
    this.citySelectButtonLayout = citySelectButtonLayout;
    this.errorTextView = errorTextView;
    this.subTitleTextView = subTitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCitySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCitySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build fitting layout params, but attaches only through
    // addView, so the returned root is the inflated ConstraintLayout even when it is attached.
    View root = inflater.inflate(R.layout.fragment_city_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCitySelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // There are eight lookups, in the field order of the class; each stores its id before
    // searching, so the exit below knows which one failed.
    missingId: {
      id = R.id.button_loading_progress;
      ProgressBar buttonLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoadingProgress == null) {
        break missingId;
      }

      id = R.id.button_text;
      LinearLayout buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.city_edit_field;
      TextInputLayout cityEditField = ViewBindings.findChildViewById(rootView, id);
      if (cityEditField == null) {
        break missingId;
      }

      // R.id.city_edit_text is also used by FragmentCitySelectionListBinding, where it is typed as
      // EditText; here it must be a TextInputEditText.
      id = R.id.city_edit_text;
      TextInputEditText cityEditText = ViewBindings.findChildViewById(rootView, id);
      if (cityEditText == null) {
        break missingId;
      }

      id = R.id.city_select_button_layout;
      LinearLayout citySelectButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (citySelectButtonLayout == null) {
        break missingId;
      }

      id = R.id.error_textView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.sub_title_text_view;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentCitySelectionBinding((ConstraintLayout) rootView, buttonLoadingProgress,
          buttonText, cityEditField, cityEditText, citySelectButtonLayout, errorTextView,
          subTitleTextView, titleTextView);
    }
    // For example, if both error_textView and title_text_view are absent, error_textView is
    // checked first, so its name is the one in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
