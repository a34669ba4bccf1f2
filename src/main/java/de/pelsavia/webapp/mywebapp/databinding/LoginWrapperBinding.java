/*
 * Wraps the login_wrapper layout, whose root is a RelativeLayout, in an object holding typed
 * references to its header, back control, content area and wait indicator. Callers either inflate
 * the layout through one of the two inflate methods or pass an existing view to bind. Both routes
 * end in bind, which resolves each required child by id and throws an exception naming the first
 * id it cannot find. The fields are final, so a binding keeps the references found at bind time
 * for its whole life.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class LoginWrapperBinding implements ViewBinding {
  /**
   * Same object as loginWrapper, since bind passes the one root view for both; getRoot hands it
   * out typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loginContent;

  @NonNull
  public final RelativeLayout loginHeader;

  @NonNull
  public final ImageView loginHeaderArrow;

  @NonNull
  public final RelativeLayout loginHeaderBackWraper;

  @NonNull
  public final TextView loginHeaderTextBack;

  /**
   * Not looked up by id: bind uses the root view itself here, so this field and getRoot always
   * return the same object.
   */
  @NonNull
  public final RelativeLayout loginWrapper;

  @NonNull
  public final RelativeLayout pleaseWait;

  @NonNull
  public final ProgressBar pleaseWaitProgress;

  @NonNull
  public final TextView waitingText;

  private LoginWrapperBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loginContent, @NonNull RelativeLayout loginHeader,
      @NonNull ImageView loginHeaderArrow, @NonNull RelativeLayout loginHeaderBackWraper,
      @NonNull TextView loginHeaderTextBack, @NonNull RelativeLayout loginWrapper,
      @NonNull RelativeLayout pleaseWait, @NonNull ProgressBar pleaseWaitProgress,
      @NonNull TextView waitingText) {
    this.rootView = rootView;
    this.loginContent = loginContent;
    this.loginHeader = loginHeader;
    this.loginHeaderArrow = loginHeaderArrow;
    this.loginHeaderBackWraper = loginHeaderBackWraper;
    this.loginHeaderTextBack = loginHeaderTextBack;
    this.loginWrapper = loginWrapper;
    this.pleaseWait = pleaseWait;
    this.pleaseWaitProgress = pleaseWaitProgress;
    this.waitingText = waitingText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from any container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout's root receives layout params that suit it;
    // attaching is done separately below. Because of that, a true attachToParent needs a non-null
    // parent, or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.login_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginWrapperBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, leave the block with its id.
    int id;
    missingId: {
      id = R.id.login_content;
      RelativeLayout loginContent = ViewBindings.findChildViewById(rootView, id);
      if (loginContent == null) {
        break missingId;
      }

      id = R.id.login_header;
      RelativeLayout loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.login_header_arrow;
      ImageView loginHeaderArrow = ViewBindings.findChildViewById(rootView, id);
      if (loginHeaderArrow == null) {
        break missingId;
      }

      id = R.id.login_header_back_wraper;
      RelativeLayout loginHeaderBackWraper = ViewBindings.findChildViewById(rootView, id);
      if (loginHeaderBackWraper == null) {
        break missingId;
      }

      id = R.id.login_header_text_back;
      TextView loginHeaderTextBack = ViewBindings.findChildViewById(rootView, id);
      if (loginHeaderTextBack == null) {
        break missingId;
      }

      // The root stands in for loginWrapper, so no lookup happens and id keeps the previous value;
      // the cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout loginWrapper = (RelativeLayout) rootView;

      id = R.id.pleaseWait;
      RelativeLayout pleaseWait = ViewBindings.findChildViewById(rootView, id);
      if (pleaseWait == null) {
        break missingId;
      }

      id = R.id.pleaseWait_progress;
      ProgressBar pleaseWaitProgress = ViewBindings.findChildViewById(rootView, id);
      if (pleaseWaitProgress == null) {
        break missingId;
      }

      id = R.id.waitingText;
      TextView waitingText = ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      return new LoginWrapperBinding((RelativeLayout) rootView, loginContent, loginHeader,
          loginHeaderArrow, loginHeaderBackWraper, loginHeaderTextBack, loginWrapper, pleaseWait,
          pleaseWaitProgress, waitingText);
    }
    // id still holds the id whose lookup failed. For example, if login_content and login_header
    // are found but login_header_arrow is not, the loop leaves at that step, the later views are
    // never searched, and the message carries login_header_arrow's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
