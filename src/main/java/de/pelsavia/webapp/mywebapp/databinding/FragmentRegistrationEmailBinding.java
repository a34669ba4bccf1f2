/*
 * Gives typed access to the email step of registration: an email input with its wrapper, an error
 * line, a cancel text, a next-button area with its own spinner and a step indicator. Either
 * inflate overload builds the tree and passes it to bind. bind finds each child in field order and
 * builds one immutable instance only when all are present; otherwise it throws, naming the first
 * missing id.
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
 * Every field is final and non-null, assigned once by the private constructor that bind calls.
 */
public final class FragmentRegistrationEmailBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain ProgressBar, distinct from progression, which is a LinearProgressIndicator bound under
   * its own id.
   */
  @NonNull
  public final ProgressBar buttonLoadingProgress;

  @NonNull
  public final LinearLayout buttonText;

  @NonNull
  public final TextView cancelButton;

  /**
   * The text input and its TextInputLayout wrapper are looked up separately and both must be
   * present.
   */
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailTextField;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final LinearLayout nextButtonLayout;

  @NonNull
  public final LinearProgressIndicator progression;

  @NonNull
  public final TextView stepsTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Argument order follows field order; bind's return must pass views in exactly this order, since
   * several share the TextView type and a swap would still compile.
   */
  private FragmentRegistrationEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar buttonLoadingProgress, @NonNull LinearLayout buttonText,
      @NonNull TextView cancelButton, @NonNull TextInputEditText emailEditText,
      @NonNull TextInputLayout emailTextField, @NonNull TextView errorTextView,
      @NonNull LinearLayout nextButtonLayout, @NonNull LinearProgressIndicator progression,
      @NonNull TextView stepsTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonLoadingProgress = buttonLoadingProgress;
    this.buttonText = buttonText;
    this.cancelButton = cancelButton;
    this.emailEditText = emailEditText;
    this.emailTextField = emailTextField;
    this.errorTextView = errorTextView;
    this.nextButtonLayout = nextButtonLayout;
    this.progression = progression;
    this.stepsTextView = stepsTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, leaving the root detached.
   */
  @NonNull
  public static FragmentRegistrationEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the view is added to it by hand
   * after inflation.
   */
  @NonNull
  public static FragmentRegistrationEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_registration_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches beneath rootView for each id. A view missing from the layout raises
   * NullPointerException; a root that is not a ConstraintLayout raises ClassCastException at the
   * end.
   */
  @NonNull
  public static FragmentRegistrationEmailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving by break skips the return, so id always names the view whose lookup failed.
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

      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailTextField;
      TextInputLayout emailTextField = ViewBindings.findChildViewById(rootView, id);
      if (emailTextField == null) {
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

      // Reached only when all ten lookups returned non-null views.
      return new FragmentRegistrationEmailBinding((ConstraintLayout) rootView,
          buttonLoadingProgress, buttonText, cancelButton, emailEditText, emailTextField,
          errorTextView, nextButtonLayout, progression, stepsTextView, titleTextView);
    }
    // e.g. if everything up to nextButtonLayout is found but progression is not, id is
    // R.id.progression and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
