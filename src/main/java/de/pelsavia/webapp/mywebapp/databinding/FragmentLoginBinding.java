/*
 * Gives typed access to the views of the login layout: a ScrollView holding email and password
 * inputs with their wrapping text fields, a loading-button area, an error line and several text
 * links. Both inflate overloads build the tree and pass it to bind. bind resolves every child by
 * id in a fixed order and constructs one immutable instance only when all of them are found; the
 * first missing id aborts with an exception naming it. Afterwards callers read the public fields
 * directly, and getRoot returns the ScrollView for display.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.pelsavia.webapp.mywebapp.R;

/**
 * Holds non-null references only; nothing here changes after construction, and a layout change
 * that drops any bound id makes bind fail rather than leave a field null.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar buttonLoadingProgress;

  @NonNull
  public final LinearLayout buttonText;

  @NonNull
  public final LinearLayout divider;

  /**
   * The editable field and its TextInputLayout wrapper are bound separately, under ids in
   * different styles (email_edit_text and emailTextField), and both must exist.
   */
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailTextField;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView forgetPasswordTextView;

  /**
   * A ConstraintLayout helper, yet it is bound like any other view, so removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout loginButtonLayout;

  /**
   * Typed as LinearLayout rather than a button, so only View and LinearLayout methods are
   * available through this field.
   */
  @NonNull
  public final LinearLayout newAccountButton;

  /**
   * Paired with passwordTextField the same way the email field is paired with its wrapper.
   */
  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextField;

  @NonNull
  public final TextView privacyTextView;

  @NonNull
  public final TextView sendConfirmationEmailTextView;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView termsOfUseTextView;

  @NonNull
  public final LinearLayout termsPrivacyLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so every instance comes from bind with all children non-null. Arguments follow field
   * order, so adding a view means changing this signature and bind's final call together.
   */
  private FragmentLoginBinding(@NonNull ScrollView rootView,
      @NonNull ProgressBar buttonLoadingProgress, @NonNull LinearLayout buttonText,
      @NonNull LinearLayout divider, @NonNull TextInputEditText emailEditText,
      @NonNull TextInputLayout emailTextField, @NonNull TextView errorTextView,
      @NonNull TextView forgetPasswordTextView, @NonNull Guideline guideline,
      @NonNull LinearLayout loginButtonLayout, @NonNull LinearLayout newAccountButton,
      @NonNull TextInputEditText passwordEditText, @NonNull TextInputLayout passwordTextField,
      @NonNull TextView privacyTextView, @NonNull TextView sendConfirmationEmailTextView,
      @NonNull TextView subTitleTextView, @NonNull TextView termsOfUseTextView,
      @NonNull LinearLayout termsPrivacyLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonLoadingProgress = buttonLoadingProgress;
    this.buttonText = buttonText;
    this.divider = divider;
    this.emailEditText = emailEditText;
    this.emailTextField = emailTextField;
    this.errorTextView = errorTextView;
    this.forgetPasswordTextView = forgetPasswordTextView;
    this.guideline = guideline;
    this.loginButtonLayout = loginButtonLayout;
    this.newAccountButton = newAccountButton;
    this.passwordEditText = passwordEditText;
    this.passwordTextField = passwordTextField;
    this.privacyTextView = privacyTextView;
    this.sendConfirmationEmailTextView = sendConfirmationEmailTextView;
    this.subTitleTextView = subTitleTextView;
    this.termsOfUseTextView = termsOfUseTextView;
    this.termsPrivacyLayout = termsPrivacyLayout;
    this.titleTextView = titleTextView;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers can use scroll methods without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is neither attached nor given layout params from a
   * container.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; the view is added afterwards, and
   * only when attachToParent is true. parent must then be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of the login layout. Lookups search beneath rootView, and the final cast
   * requires it to be a ScrollView.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id set to the view that failed; falling through to the
    // return is the only way to skip the throw.
    missingId: {
      // Lookups run in field order, so only the first missing view is reported; e.g. with both
      // divider and guideline absent, the error names divider.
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

      id = R.id.divider;
      LinearLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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

      id = R.id.forget_password_text_view;
      TextView forgetPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordTextView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.login_button_layout;
      LinearLayout loginButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonLayout == null) {
        break missingId;
      }

      id = R.id.new_account_button;
      LinearLayout newAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (newAccountButton == null) {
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

      id = R.id.privacy_text_view;
      TextView privacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.send_confirmation_email_text_view;
      TextView sendConfirmationEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendConfirmationEmailTextView == null) {
        break missingId;
      }

      id = R.id.sub_title_text_view;
      TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.terms_of_use_text_view;
      TextView termsOfUseTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseTextView == null) {
        break missingId;
      }

      id = R.id.terms_privacy_layout;
      LinearLayout termsPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root of the wrong type surfaces as
      // ClassCastException only when all children were found.
      return new FragmentLoginBinding((ScrollView) rootView, buttonLoadingProgress, buttonText,
          divider, emailEditText, emailTextField, errorTextView, forgetPasswordTextView, guideline,
          loginButtonLayout, newAccountButton, passwordEditText, passwordTextField, privacyTextView,
          sendConfirmationEmailTextView, subTitleTextView, termsOfUseTextView, termsPrivacyLayout,
          titleTextView);
    }
    // getResourceName yields the qualified package:type/entry form, so the message carries the
    // full resource name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
