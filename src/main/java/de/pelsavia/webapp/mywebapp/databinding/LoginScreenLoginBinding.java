/*
 * Gives typed access to the views of the login_screen_login layout: four buttons, two editable
 * text fields, and their labels plus a message TextView. The inflate overloads build the view tree
 * from the layout and hand its root to bind; bind can also be called directly on a root that
 * already exists. bind resolves all nine children in a fixed sequence and constructs the binding
 * only if none is missing. Otherwise it raises a NullPointerException that names the first id it
 * could not find. The resulting object holds final references and does not follow later changes to
 * the tree.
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
 * The root is a RelativeLayout; unlike some sibling layouts, it has no public field of its own and
 * is reached only through getRoot.
 */
public final class LoginScreenLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonForgotUsername;

  @NonNull
  public final AppCompatButton loginScreenLoginButtonOk;

  @NonNull
  public final AppCompatButton loginScreenLoginButtonPass;

  @NonNull
  public final AppCompatButton loginScreenLoginButtonReg;

  @NonNull
  public final TextView loginScreenLoginMessage;

  @NonNull
  public final AppCompatEditText loginScreenLoginPassEdit;

  @NonNull
  public final TextView loginScreenLoginPassLabel;

  @NonNull
  public final AppCompatEditText loginScreenLoginUsernameEdit;

  @NonNull
  public final TextView loginScreenLoginUsernameLabel;

  /**
   * Only bind calls this, after confirming that each of the nine child views exists.
   */
  private LoginScreenLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonForgotUsername,
      @NonNull AppCompatButton loginScreenLoginButtonOk,
      @NonNull AppCompatButton loginScreenLoginButtonPass,
      @NonNull AppCompatButton loginScreenLoginButtonReg, @NonNull TextView loginScreenLoginMessage,
      @NonNull AppCompatEditText loginScreenLoginPassEdit,
      @NonNull TextView loginScreenLoginPassLabel,
      @NonNull AppCompatEditText loginScreenLoginUsernameEdit,
      @NonNull TextView loginScreenLoginUsernameLabel) {
    this.rootView = rootView;
    this.buttonForgotUsername = buttonForgotUsername;
    this.loginScreenLoginButtonOk = loginScreenLoginButtonOk;
    this.loginScreenLoginButtonPass = loginScreenLoginButtonPass;
    this.loginScreenLoginButtonReg = loginScreenLoginButtonReg;
    this.loginScreenLoginMessage = loginScreenLoginMessage;
    this.loginScreenLoginPassEdit = loginScreenLoginPassEdit;
    this.loginScreenLoginPassLabel = loginScreenLoginPassLabel;
    this.loginScreenLoginUsernameEdit = loginScreenLoginUsernameEdit;
    this.loginScreenLoginUsernameLabel = loginScreenLoginUsernameLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root instead of parent; parent, if
    // given, still supplies the layout params type for the root.
    View root = inflater.inflate(R.layout.login_screen_login, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenLoginBinding bind(@NonNull View rootView) {
    int id;
    // The label lets each null check jump straight to the error path below, skipping construction;
    // id is reassigned before every lookup so it always names the view being tried.
    missingId: {
      // Ids are checked in alphabetical order, and the first null ends the search.
      id = R.id.button_forgot_username;
      AppCompatButton buttonForgotUsername = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotUsername == null) {
        break missingId;
      }

      id = R.id.login_screen_login_button_ok;
      AppCompatButton loginScreenLoginButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginButtonOk == null) {
        break missingId;
      }

      id = R.id.login_screen_login_button_pass;
      AppCompatButton loginScreenLoginButtonPass = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginButtonPass == null) {
        break missingId;
      }

      id = R.id.login_screen_login_button_reg;
      AppCompatButton loginScreenLoginButtonReg = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginButtonReg == null) {
        break missingId;
      }

      id = R.id.login_screen_login_message;
      TextView loginScreenLoginMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginMessage == null) {
        break missingId;
      }

      id = R.id.login_screen_login_pass_edit;
      AppCompatEditText loginScreenLoginPassEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginPassEdit == null) {
        break missingId;
      }

      id = R.id.login_screen_login_pass_label;
      TextView loginScreenLoginPassLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginPassLabel == null) {
        break missingId;
      }

      id = R.id.login_screen_login_username_edit;
      AppCompatEditText loginScreenLoginUsernameEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginUsernameEdit == null) {
        break missingId;
      }

      id = R.id.login_screen_login_username_label;
      TextView loginScreenLoginUsernameLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginScreenLoginUsernameLabel == null) {
        break missingId;
      }

      // Every local here has passed its null check. The cast of rootView throws ClassCastException
      // if the root is not a RelativeLayout.
      return new LoginScreenLoginBinding((RelativeLayout) rootView, buttonForgotUsername,
          loginScreenLoginButtonOk, loginScreenLoginButtonPass, loginScreenLoginButtonReg,
          loginScreenLoginMessage, loginScreenLoginPassEdit, loginScreenLoginPassLabel,
          loginScreenLoginUsernameEdit, loginScreenLoginUsernameLabel);
    }
    // Only a break reaches this point. For example, if just the password label is absent, the
    // first six lookups succeed and the seventh returns null, so the message names
    // login_screen_login_pass_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
