/*
 * Gives typed access to the views of the login_screen_registration layout: one button, four
 * editable fields and the TextViews around them. The inflate overloads create the tree from the
 * layout and send its root to bind; a caller holding an existing root can call bind directly. bind
 * fetches eleven children in a set sequence and creates the binding only after all are found.
 * Otherwise it throws a NullPointerException naming the first id that is missing. References are
 * final, so a new bind is needed if the tree is replaced.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

/**
 * The email, pass, pass confirm and username entries each have a TextView field and an
 * AppCompatEditText field, each found by its own id. The info and message TextViews stand alone.
 */
public final class LoginScreenRegistrationBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton loginRegistrationButtonOk;

  @NonNull
  public final TextView loginRegistrationEmail;

  @NonNull
  public final AppCompatEditText loginRegistrationEmailEdit;

  @NonNull
  public final TextView loginRegistrationInfo;

  @NonNull
  public final TextView loginRegistrationMessage;

  @NonNull
  public final TextView loginRegistrationPass;

  @NonNull
  public final TextView loginRegistrationPassConfirm;

  @NonNull
  public final AppCompatEditText loginRegistrationPassConfirmEdit;

  @NonNull
  public final AppCompatEditText loginRegistrationPassEdit;

  @NonNull
  public final TextView loginRegistrationUsername;

  @NonNull
  public final AppCompatEditText loginRegistrationUsernameEdit;

  /**
   * Reachable only from bind, which has verified that every argument is non-null before calling.
   */
  private LoginScreenRegistrationBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton loginRegistrationButtonOk,
      @NonNull TextView loginRegistrationEmail,
      @NonNull AppCompatEditText loginRegistrationEmailEdit,
      @NonNull TextView loginRegistrationInfo, @NonNull TextView loginRegistrationMessage,
      @NonNull TextView loginRegistrationPass, @NonNull TextView loginRegistrationPassConfirm,
      @NonNull AppCompatEditText loginRegistrationPassConfirmEdit,
      @NonNull AppCompatEditText loginRegistrationPassEdit,
      @NonNull TextView loginRegistrationUsername,
      @NonNull AppCompatEditText loginRegistrationUsernameEdit) {
    this.rootView = rootView;
    this.loginRegistrationButtonOk = loginRegistrationButtonOk;
    this.loginRegistrationEmail = loginRegistrationEmail;
    this.loginRegistrationEmailEdit = loginRegistrationEmailEdit;
    this.loginRegistrationInfo = loginRegistrationInfo;
    this.loginRegistrationMessage = loginRegistrationMessage;
    this.loginRegistrationPass = loginRegistrationPass;
    this.loginRegistrationPassConfirm = loginRegistrationPassConfirm;
    this.loginRegistrationPassConfirmEdit = loginRegistrationPassConfirmEdit;
    this.loginRegistrationPassEdit = loginRegistrationPassEdit;
    this.loginRegistrationUsername = loginRegistrationUsername;
    this.loginRegistrationUsernameEdit = loginRegistrationUsernameEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root and supply its layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not parent, is the view returned and bound;
    // attaching happens separately.
    View root = inflater.inflate(R.layout.login_screen_registration, parent, false);
    // This branch calls addView on parent without a null check, so attachToParent true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup failure breaks to the code after this block. id keeps the value set just before
    // the failing lookup, which is what the error message reports.
    missingId: {
      // The eleven lookups follow the alphabetical order of the ids and stop at the first absent
      // one.
      id = R.id.login_registration_button_ok;
      AppCompatButton loginRegistrationButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationButtonOk == null) {
        break missingId;
      }

      id = R.id.login_registration_email;
      TextView loginRegistrationEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationEmail == null) {
        break missingId;
      }

      id = R.id.login_registration_email_edit;
      AppCompatEditText loginRegistrationEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationEmailEdit == null) {
        break missingId;
      }

      id = R.id.login_registration_info;
      TextView loginRegistrationInfo = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationInfo == null) {
        break missingId;
      }

      id = R.id.login_registration_message;
      TextView loginRegistrationMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationMessage == null) {
        break missingId;
      }

      id = R.id.login_registration_pass;
      TextView loginRegistrationPass = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationPass == null) {
        break missingId;
      }

      id = R.id.login_registration_pass_confirm;
      TextView loginRegistrationPassConfirm = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationPassConfirm == null) {
        break missingId;
      }

      id = R.id.login_registration_pass_confirm_edit;
      AppCompatEditText loginRegistrationPassConfirmEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationPassConfirmEdit == null) {
        break missingId;
      }

      id = R.id.login_registration_pass_edit;
      AppCompatEditText loginRegistrationPassEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationPassEdit == null) {
        break missingId;
      }

      id = R.id.login_registration_username;
      TextView loginRegistrationUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationUsername == null) {
        break missingId;
      }

      id = R.id.login_registration_username_edit;
      AppCompatEditText loginRegistrationUsernameEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationUsernameEdit == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. Casting rootView throws ClassCastException
      // if it is not a RelativeLayout.
      return new LoginScreenRegistrationBinding((RelativeLayout) rootView,
          loginRegistrationButtonOk, loginRegistrationEmail, loginRegistrationEmailEdit,
          loginRegistrationInfo, loginRegistrationMessage, loginRegistrationPass,
          loginRegistrationPassConfirm, loginRegistrationPassConfirmEdit, loginRegistrationPassEdit,
          loginRegistrationUsername, loginRegistrationUsernameEdit);
    }
    // For example, if both login_registration_pass_confirm_edit and
    // login_registration_username_edit are missing, the eighth lookup fails first. Only
    // pass_confirm_edit then appears in the message, and the username_edit lookup is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
