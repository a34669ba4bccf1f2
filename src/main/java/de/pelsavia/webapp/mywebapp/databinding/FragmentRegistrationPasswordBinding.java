/*
 * Wraps the fragment_registration_password layout, a ConstraintLayout root with ten child views,
 * in one object whose public fields point straight at those views. Both inflate overloads end in
 * bind, so every instance is built by bind, and only after all ten lookups have succeeded. The
 * private constructor just stores what bind found. Callers inflate or bind once, keep the object,
 * and read its fields, while getRoot gives back the root view to attach or display.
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

public final class FragmentRegistrationPasswordBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as ConstraintLayout instead
   * of plain View.
   */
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

  @NonNull
  public final LinearLayout nextButtonLayout;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextField;

  @NonNull
  public final LinearProgressIndicator progression;

  @NonNull
  public final TextView stepsTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so the only way to get an instance is through bind. bind passes in views it has
   * already checked for null; this constructor checks nothing itself.
   */
  private FragmentRegistrationPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar buttonLoadingProgress, @NonNull LinearLayout buttonText,
      @NonNull TextView cancelButton, @NonNull TextView errorTextView,
      @NonNull LinearLayout nextButtonLayout, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordTextField, @NonNull LinearProgressIndicator progression,
      @NonNull TextView stepsTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonLoadingProgress = buttonLoadingProgress;
    this.buttonText = buttonText;
    this.cancelButton = cancelButton;
    this.errorTextView = errorTextView;
    this.nextButtonLayout = nextButtonLayout;
    this.passwordEditText = passwordEditText;
    this.passwordTextField = passwordTextField;
    this.progression = progression;
    this.stepsTextView = stepsTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout_* attributes are not resolved against
    // any container, and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here and attaching is done by hand below. A non-null parent still
    // supplies the LayoutParams used to read the root's layout attributes.
    View root = inflater.inflate(R.layout.fragment_registration_password, parent, false);
    // attachToParent true needs a non-null parent; with a null parent, parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the returned object refers to the same root that was just
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // The ten lookups run in a fixed order, and the block is left at the first null, so only one
    // missing view is ever reported. For example, if button_loading_progress is found but
    // button_text is not, id still holds R.id.button_text on exit, and the later views are never
    // looked up.
    missingId: {
      id = R.id.button_loading_progress;
      // findChildViewById searches the views below rootView, not rootView itself.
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

      id = R.id.next_button_layout;
      LinearLayout nextButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonLayout == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordTextField;
      TextInputLayout passwordTextField = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextField == null) {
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

      // The cast needs the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all lookups have passed, rather than the missing-view
      // exception.
      return new FragmentRegistrationPasswordBinding((ConstraintLayout) rootView,
          buttonLoadingProgress, buttonText, cancelButton, errorTextView, nextButtonLayout,
          passwordEditText, passwordTextField, progression, stepsTextView, titleTextView);
    }
    // getResourceName turns the int id into a package:type/entry name, so the message reads like
    // "Missing required view with ID: <package>:id/button_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
