/*
 * Gives typed access to the buttons and containers of the login_screen_logged_out layout, so
 * callers do not look them up by id. A caller either inflates the layout with one of the inflate
 * overloads, which pass the new root on to bind, or passes an existing root straight to bind. bind
 * looks up each required child in a fixed order and builds an instance only when every one is
 * found. Otherwise it throws, naming the first absent id. All fields are final and set once, so an
 * instance reflects the view tree as it was at binding time.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

/**
 * Every public field except loginScreenLoggedOut is a child of the root found by id;
 * loginScreenLoggedOut is the root itself.
 */
public final class LoginScreenLoggedOutBinding implements ViewBinding {
  /**
   * Backs getRoot; this is the view a caller adds to its hierarchy or sets as content.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonForgotUsername;

  @NonNull
  public final RelativeLayout loginInitscreenLoggedoutLog;

  @NonNull
  public final AppCompatButton loginInitscreenLoggedoutLogText;

  @NonNull
  public final RelativeLayout loginInitscreenLoggedoutPass;

  @NonNull
  public final AppCompatButton loginInitscreenLoggedoutPassText;

  @NonNull
  public final RelativeLayout loginInitscreenLoggedoutReg;

  @NonNull
  public final AppCompatButton loginInitscreenLoggedoutRegText;

  @NonNull
  public final RelativeLayout loginScreenLoggedOut;

  /**
   * Private, so instances come only from bind, which has already checked that every view argument
   * is non-null.
   */
  private LoginScreenLoggedOutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonForgotUsername,
      @NonNull RelativeLayout loginInitscreenLoggedoutLog,
      @NonNull AppCompatButton loginInitscreenLoggedoutLogText,
      @NonNull RelativeLayout loginInitscreenLoggedoutPass,
      @NonNull AppCompatButton loginInitscreenLoggedoutPassText,
      @NonNull RelativeLayout loginInitscreenLoggedoutReg,
      @NonNull AppCompatButton loginInitscreenLoggedoutRegText,
      @NonNull RelativeLayout loginScreenLoggedOut) {
    this.rootView = rootView;
    this.buttonForgotUsername = buttonForgotUsername;
    this.loginInitscreenLoggedoutLog = loginInitscreenLoggedoutLog;
    this.loginInitscreenLoggedoutLogText = loginInitscreenLoggedoutLogText;
    this.loginInitscreenLoggedoutPass = loginInitscreenLoggedoutPass;
    this.loginInitscreenLoggedoutPassText = loginInitscreenLoggedoutPassText;
    this.loginInitscreenLoggedoutReg = loginInitscreenLoggedoutReg;
    this.loginInitscreenLoggedoutRegText = loginInitscreenLoggedoutRegText;
    this.loginScreenLoggedOut = loginScreenLoggedOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenLoggedOutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes get no parent to build layout params
    // from, so a caller adding it later must supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenLoggedOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, while parent still shapes the root's layout params; any attaching is done by hand
    // just below.
    View root = inflater.inflate(R.layout.login_screen_logged_out, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView, so attaching needs
    // a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenLoggedOutBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block past the return, landing at the throw
    // with id still holding the id that failed.
    missingId: {
      // Lookups run in alphabetical id order and stop at the first null, so only one missing view
      // is reported even when several are absent.
      id = R.id.button_forgot_username;
      AppCompatButton buttonForgotUsername = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotUsername == null) {
        break missingId;
      }

      id = R.id.login_initscreen_loggedout_log;
      RelativeLayout loginInitscreenLoggedoutLog = ViewBindings.findChildViewById(rootView, id);
      if (loginInitscreenLoggedoutLog == null) {
        break missingId;
      }

      id = R.id.login_initscreen_loggedout_log_text;
      AppCompatButton loginInitscreenLoggedoutLogText = ViewBindings.findChildViewById(rootView, id);
      if (loginInitscreenLoggedoutLogText == null) {
        break missingId;
      }

      id = R.id.login_initscreen_loggedout_pass;
      RelativeLayout loginInitscreenLoggedoutPass = ViewBindings.findChildViewById(rootView, id);
      if (loginInitscreenLoggedoutPass == null) {
        break missingId;
      }

      id = R.id.login_initscreen_loggedout_pass_text;
      AppCompatButton loginInitscreenLoggedoutPassText = ViewBindings.findChildViewById(rootView, id);
      if (loginInitscreenLoggedoutPassText == null) {
        break missingId;
      }

      id = R.id.login_initscreen_loggedout_reg;
      RelativeLayout loginInitscreenLoggedoutReg = ViewBindings.findChildViewById(rootView, id);
      if (loginInitscreenLoggedoutReg == null) {
        break missingId;
      }

      id = R.id.login_initscreen_loggedout_reg_text;
      AppCompatButton loginInitscreenLoggedoutRegText = ViewBindings.findChildViewById(rootView, id);
      if (loginInitscreenLoggedoutRegText == null) {
        break missingId;
      }

      // Filled by casting the root rather than by a lookup, so this field and rootView are the
      // same object.
      RelativeLayout loginScreenLoggedOut = (RelativeLayout) rootView;

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new LoginScreenLoggedOutBinding((RelativeLayout) rootView, buttonForgotUsername,
          loginInitscreenLoggedoutLog, loginInitscreenLoggedoutLogText,
          loginInitscreenLoggedoutPass, loginInitscreenLoggedoutPassText,
          loginInitscreenLoggedoutReg, loginInitscreenLoggedoutRegText, loginScreenLoggedOut);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry form. For
    // example, if login_initscreen_loggedout_pass is the first view missing, the message ends in
    // ":id/login_initscreen_loggedout_pass".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
