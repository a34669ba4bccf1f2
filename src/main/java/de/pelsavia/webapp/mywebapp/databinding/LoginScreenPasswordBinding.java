/*
 * Binds the login_screen_password layout, whose root is a RelativeLayout with one required child,
 * the RelativeLayout loginLoggedInWebviewWrapper. inflate builds the tree and passes its root to
 * bind, which checks that the child is present before constructing the binding.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

/**
 * Holds only the root and the single wrapper child; both are final and set once by bind.
 */
public final class LoginScreenPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loginLoggedInWebviewWrapper;

  private LoginScreenPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loginLoggedInWebviewWrapper) {
    this.rootView = rootView;
    this.loginLoggedInWebviewWrapper = loginLoggedInWebviewWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_screen_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so a layout without this id always ends in the exception below.
      id = R.id.login_loggedIn_webviewWrapper;
      RelativeLayout loginLoggedInWebviewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loginLoggedInWebviewWrapper == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new LoginScreenPasswordBinding((RelativeLayout) rootView, loginLoggedInWebviewWrapper
          );
    }
    // The message carries the full resource name of login_loggedIn_webviewWrapper, taken from
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
