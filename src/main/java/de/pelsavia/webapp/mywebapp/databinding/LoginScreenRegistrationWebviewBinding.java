/*
 * Binds the login_screen_registration_webview layout, exposing only its RelativeLayout root, since
 * no child views are looked up.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.pelsavia.webapp.mywebapp.R;

public final class LoginScreenRegistrationWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Stores the root; there are no other fields to set.
   */
  private LoginScreenRegistrationWebviewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenRegistrationWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenRegistrationWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root; parent only shapes its layout params.
    View root = inflater.inflate(R.layout.login_screen_registration_webview, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenRegistrationWebviewBinding bind(@NonNull View rootView) {
    // There are no children to check, so rejecting null is the only validation; a null rootView
    // throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    return new LoginScreenRegistrationWebviewBinding((RelativeLayout) rootView);
  }
}
