/*
 * Wraps the fragment_registration_signup layout, whose root is a ScrollView, and keeps typed
 * references to its nine child views in public final fields. Both inflate overloads pass the new
 * view to bind. bind looks up each child by id in a fixed order and calls the private constructor
 * only when all nine are present. Otherwise it throws, naming the first id it could not find.
 * getRoot returns the ScrollView for the caller to attach or display.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.pelsavia.webapp.mywebapp.R;

public final class FragmentRegistrationSignupBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar buttonLoadingProgress;

  @NonNull
  public final LinearLayout buttonText;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final LinearLayout createButtonLayout;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final LinearProgressIndicator progression;

  @NonNull
  public final TextView stepsTextView;

  @NonNull
  public final TextView termsPrivacyTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, which has already ensured that every argument is
   * non-null.
   */
  private FragmentRegistrationSignupBinding(@NonNull ScrollView rootView,
      @NonNull ProgressBar buttonLoadingProgress, @NonNull LinearLayout buttonText,
      @NonNull TextView cancelButton, @NonNull LinearLayout createButtonLayout,
      @NonNull TextView errorTextView, @NonNull LinearProgressIndicator progression,
      @NonNull TextView stepsTextView, @NonNull TextView termsPrivacyTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonLoadingProgress = buttonLoadingProgress;
    this.buttonText = buttonText;
    this.cancelButton = cancelButton;
    this.createButtonLayout = createButtonLayout;
    this.errorTextView = errorTextView;
    this.progression = progression;
    this.stepsTextView = stepsTextView;
    this.termsPrivacyTextView = termsPrivacyTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_* attributes are not applied
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. A given parent is used only for LayoutParams, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_registration_signup, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationSignupBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // The order of the lookups fixes which id gets reported. If both create_button_layout and
    // terms_privacy_text_view were absent, only create_button_layout would be named, because the
    // block is left as soon as it comes back null.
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

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Unlike the password screen, this layout has create_button_layout instead of
      // next_button_layout, and it adds terms_privacy_text_view.
      id = R.id.create_button_layout;
      LinearLayout createButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (createButtonLayout == null) {
        break missingId;
      }

      id = R.id.error_textView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.progression;
      LinearProgressIndicator progression = ViewBindings.findChildViewById(rootView, id);
      if (progression == null) {
        break missingId;
      }

      id = R.id.steps_text_view;
      TextView stepsTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepsTextView == null) {
        break missingId;
      }

      id = R.id.terms_privacy_text_view;
      TextView termsPrivacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsPrivacyTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Casting to ScrollView throws ClassCastException if the layout's root is some other type,
      // even when every child was found.
      return new FragmentRegistrationSignupBinding((ScrollView) rootView, buttonLoadingProgress,
          buttonText, cancelButton, createButtonLayout, errorTextView, progression, stepsTextView,
          termsPrivacyTextView, titleTextView);
    }
    // The int id is turned into its resource name, such as <package>:id/error_textView, so the
    // failure names the layout entry instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
