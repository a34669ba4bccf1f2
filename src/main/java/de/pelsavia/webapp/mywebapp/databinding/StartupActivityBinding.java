/*
 * Gives typed access to the startup_activity layout: a RelativeLayout root holding an FcmsBrowser
 * web view, a splash screen RelativeLayout and its image. The root is also stored as
 * startUpActivity. bind resolves cacheWebView, splashScreen and splashScreenContentImage in that
 * order and throws naming the first one absent. Otherwise it returns a binding whose fields are
 * all set.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.webapp.mywebapp.R;

public final class StartupActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FcmsBrowser cacheWebView;

  @NonNull
  public final RelativeLayout splashScreen;

  @NonNull
  public final ImageView splashScreenContentImage;

  /**
   * This field is the same object as rootView; bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout startUpActivity;

  private StartupActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FcmsBrowser cacheWebView, @NonNull RelativeLayout splashScreen,
      @NonNull ImageView splashScreenContentImage, @NonNull RelativeLayout startUpActivity) {
    this.rootView = rootView;
    this.cacheWebView = cacheWebView;
    this.splashScreen = splashScreen;
    this.splashScreenContentImage = splashScreenContentImage;
    this.startUpActivity = startUpActivity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartupActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here; addView does it, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.startup_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartupActivityBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cacheWebView;
      FcmsBrowser cacheWebView = ViewBindings.findChildViewById(rootView, id);
      if (cacheWebView == null) {
        break missingId;
      }

      id = R.id.splashScreen;
      // splashScreen is a RelativeLayout distinct from the root, found among the descendants by
      // its own id.
      RelativeLayout splashScreen = ViewBindings.findChildViewById(rootView, id);
      if (splashScreen == null) {
        break missingId;
      }

      id = R.id.splashScreenContentImage;
      ImageView splashScreenContentImage = ViewBindings.findChildViewById(rootView, id);
      if (splashScreenContentImage == null) {
        break missingId;
      }

      // startUpActivity comes from the root itself rather than a lookup, so it cannot cause the
      // missing-view error.
      RelativeLayout startUpActivity = (RelativeLayout) rootView;

      // The root must be a RelativeLayout, or a ClassCastException is thrown before construction.
      return new StartupActivityBinding((RelativeLayout) rootView, cacheWebView, splashScreen,
          splashScreenContentImage, startUpActivity);
    }
    // Example: if cacheWebView and splashScreen are found but the image is not, id holds
    // R.id.splashScreenContentImage at the break, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
