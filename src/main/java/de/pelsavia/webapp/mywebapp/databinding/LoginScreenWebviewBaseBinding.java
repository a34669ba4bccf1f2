/*
 * Binds the login_screen_webview_base layout, whose RelativeLayout root holds a BaseWebView child.
 * inflate builds the tree and passes its root to bind. bind requires the login_webview child and
 * uses the root itself as loginWebviewWrapper, then constructs the binding.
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

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.mywebapp.R;

/**
 * loginWebviewWrapper and the private rootView refer to the same RelativeLayout; loginWebview is
 * the one child found by id.
 */
public final class LoginScreenWebviewBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BaseWebView loginWebview;

  @NonNull
  public final RelativeLayout loginWebviewWrapper;

  private LoginScreenWebviewBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull BaseWebView loginWebview, @NonNull RelativeLayout loginWebviewWrapper) {
    this.rootView = rootView;
    this.loginWebview = loginWebview;
    this.loginWebviewWrapper = loginWebviewWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenWebviewBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenWebviewBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_screen_webview_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenWebviewBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup. The found view is assigned to a BaseWebView local, so a view with
      // this id of another type fails with ClassCastException rather than breaking to the error
      // path.
      id = R.id.login_webview;
      BaseWebView loginWebview = ViewBindings.findChildViewById(rootView, id);
      if (loginWebview == null) {
        break missingId;
      }

      // Taken by casting the root instead of looking it up, so the wrapper field and getRoot
      // return the same object.
      RelativeLayout loginWebviewWrapper = (RelativeLayout) rootView;

      return new LoginScreenWebviewBaseBinding((RelativeLayout) rootView, loginWebview,
          loginWebviewWrapper);
    }
    // Reached only when login_webview is absent; the message gives that id's full
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
