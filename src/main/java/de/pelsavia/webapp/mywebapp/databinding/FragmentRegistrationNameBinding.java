/*
 * Gives typed access to the name step of registration: first and last name inputs with their
 * wrappers, an error line, a privacy text, a cancel text, a next-button area with its own spinner
 * and a step indicator. Either inflate overload builds the tree and passes it to bind. bind looks
 * up each child in field order and constructs one immutable instance only when every lookup
 * succeeds; the first failure throws an exception naming that id. Callers then read the public
 * fields directly, and getRoot gives the ConstraintLayout.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.pelsavia.webapp.mywebapp.R;

/**
 * All fields are final and non-null once built, and bind is the only path to an instance, so a
 * held binding never has a missing view.
 */
public final class FragmentRegistrationNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar buttonLoadingProgress;

  @NonNull
  public final LinearLayout buttonText;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView errorTextView;

  /**
   * Each name has an editable field and a TextInputLayout wrapper, bound under different id styles
   * (first_name_edit_text and firstNameTextField); both halves of both pairs are required.
   */
  @NonNull
  public final TextInputEditText firstNameEditText;

  @NonNull
  public final TextInputLayout firstNameTextField;

  @NonNull
  public final TextInputEditText lastNameEditText;

  @NonNull
  public final TextInputLayout lastNameTextField;

  @NonNull
  public final LinearLayout nextButtonLayout;

  /**
   * Bound under the plain id privacy, unlike the TextView-suffixed names of the other text views.
   */
  @NonNull
  public final TextView privacy;

  /**
   * A LinearProgressIndicator, separate from the ProgressBar in buttonLoadingProgress.
   */
  @NonNull
  public final LinearProgressIndicator progression;

  @NonNull
  public final TextView stepsTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Argument order matches field order. Many parameters share TextView or TextInputEditText types,
   * so a swapped argument in bind's return would still compile and silently bind the wrong view.
   */
  private FragmentRegistrationNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar buttonLoadingProgress, @NonNull LinearLayout buttonText,
      @NonNull TextView cancelButton, @NonNull TextView errorTextView,
      @NonNull TextInputEditText firstNameEditText, @NonNull TextInputLayout firstNameTextField,
      @NonNull TextInputEditText lastNameEditText, @NonNull TextInputLayout lastNameTextField,
      @NonNull LinearLayout nextButtonLayout, @NonNull TextView privacy,
      @NonNull LinearProgressIndicator progression, @NonNull TextView stepsTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonLoadingProgress = buttonLoadingProgress;
    this.buttonText = buttonText;
    this.cancelButton = cancelButton;
    this.errorTextView = errorTextView;
    this.firstNameEditText = firstNameEditText;
    this.firstNameTextField = firstNameTextField;
    this.lastNameEditText = lastNameEditText;
    this.lastNameTextField = lastNameTextField;
    this.nextButtonLayout = nextButtonLayout;
    this.privacy = privacy;
    this.progression = progression;
    this.stepsTextView = stepsTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Narrows the return type to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root stays detached and gets no container layout params.
   */
  @NonNull
  public static FragmentRegistrationNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent only shapes layout params, then adds the view itself;
   * parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static FragmentRegistrationNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_registration_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of the name layout. Each child is searched beneath rootView, and rootView
   * itself must be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static FragmentRegistrationNameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break lands after this block with id naming the failed lookup; only a full pass
    // reaches the return.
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

      id = R.id.error_textView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      // Lookups follow field order, so with both first_name_edit_text and last_name_edit_text
      // missing, the first one is the one reported.
      id = R.id.first_name_edit_text;
      TextInputEditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.firstNameTextField;
      TextInputLayout firstNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTextField == null) {
        break missingId;
      }

      id = R.id.last_name_edit_text;
      TextInputEditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.lastNameTextField;
      TextInputLayout lastNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTextField == null) {
        break missingId;
      }

      id = R.id.next_button_layout;
      LinearLayout nextButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonLayout == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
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

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Runs only after all thirteen child lookups have succeeded.
      return new FragmentRegistrationNameBinding((ConstraintLayout) rootView,
          buttonLoadingProgress, buttonText, cancelButton, errorTextView, firstNameEditText,
          firstNameTextField, lastNameEditText, lastNameTextField, nextButtonLayout, privacy,
          progression, stepsTextView, titleTextView);
    }
    // Resolves the failed id to its qualified resource name for the exception message; e.g. a
    // missing privacy view yields a name ending in id/privacy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
