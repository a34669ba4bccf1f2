/*
 * Wraps the login_screen_logged_in layout, a RelativeLayout root with one text view and two
 * AppCompatButtons. bind looks up the three children in order and throws, naming the first missing
 * id. It then reuses the root itself as the loginScreenLoggedIn field before calling the private
 * constructor. Both inflate overloads end in bind, and getRoot and loginScreenLoggedIn refer to
 * the same view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class LoginScreenLoggedInBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView loginLoggedInAsText;

  @NonNull
  public final AppCompatButton loginLoggedInLogoutButton;

  @NonNull
  public final AppCompatButton loginLoggedInUserAccout;

  /**
   * Always the same object as rootView: bind fills it from the root rather than from a lookup,
   * because the root itself carries this id.
   */
  @NonNull
  public final RelativeLayout loginScreenLoggedIn;

  /**
   * Private, so instances come only from bind, which passes the root twice, once as rootView and
   * once as loginScreenLoggedIn.
   */
  private LoginScreenLoggedInBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView loginLoggedInAsText,
      @NonNull AppCompatButton loginLoggedInLogoutButton,
      @NonNull AppCompatButton loginLoggedInUserAccout,
      @NonNull RelativeLayout loginScreenLoggedIn) {
    this.rootView = rootView;
    this.loginLoggedInAsText = loginLoggedInAsText;
    this.loginLoggedInLogoutButton = loginLoggedInLogoutButton;
    this.loginLoggedInUserAccout = loginLoggedInUserAccout;
    this.loginScreenLoggedIn = loginScreenLoggedIn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenLoggedInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenLoggedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. With attachToParent true, the view is added below, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.login_screen_logged_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenLoggedInBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Only the three child views are looked up. If both buttons are missing but the text view is
    // present, the error names login_logged_in_logoutButton, because it comes first.
    missingId: {
      id = R.id.login_logged_in_asText;
      TextView loginLoggedInAsText = ViewBindings.findChildViewById(rootView, id);
      if (loginLoggedInAsText == null) {
        break missingId;
      }

      id = R.id.login_logged_in_logoutButton;
      AppCompatButton loginLoggedInLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (loginLoggedInLogoutButton == null) {
        break missingId;
      }

      id = R.id.login_logged_in_userAccout;
      AppCompatButton loginLoggedInUserAccout = ViewBindings.findChildViewById(rootView, id);
      if (loginLoggedInUserAccout == null) {
        break missingId;
      }

      // The root's own id is never searched for, since findChildViewById only looks below rootView
      // and would not find it. The root is cast and reused instead.
      RelativeLayout loginScreenLoggedIn = (RelativeLayout) rootView;

      // rootView and loginScreenLoggedIn are passed as the same instance. Changing one through its
      // field changes the other.
      return new LoginScreenLoggedInBinding((RelativeLayout) rootView, loginLoggedInAsText,
          loginLoggedInLogoutButton, loginLoggedInUserAccout, loginScreenLoggedIn);
    }
    // The id is turned into its package:type/entry name for the message, for example
    // <package>:id/login_logged_in_asText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
