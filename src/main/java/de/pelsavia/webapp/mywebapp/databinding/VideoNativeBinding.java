/*
 * Binds the native video layout: a RelativeLayout root holding a VideoView and a close Button.
 * inflate builds the view and passes it to bind. bind resolves the two descendants by ID, then
 * exposes the root a second time as videoWrapper. Missing descendants raise NullPointerException
 * naming the ID.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class VideoNativeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VideoView video;

  @NonNull
  public final Button videoClose;

  /**
   * Holds the root object itself, the same one getRoot returns.
   */
  @NonNull
  public final RelativeLayout videoWrapper;

  private VideoNativeBinding(@NonNull RelativeLayout rootView, @NonNull VideoView video,
      @NonNull Button videoClose, @NonNull RelativeLayout videoWrapper) {
    this.rootView = rootView;
    this.video = video;
    this.videoClose = videoClose;
    this.videoWrapper = videoWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The addView that follows does so only when asked, and throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.video_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoNativeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The video is checked before the close button. id holds whichever is current, so a break
      // reports the first one absent.
      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videoClose;
      Button videoClose = ViewBindings.findChildViewById(rootView, id);
      if (videoClose == null) {
        break missingId;
      }

      // The root fills the wrapper role itself, so it is cast rather than searched for, since
      // findChildViewById looks only at descendants. A root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout videoWrapper = (RelativeLayout) rootView;

      return new VideoNativeBinding((RelativeLayout) rootView, video, videoClose, videoWrapper);
    }
    // Example: a layout with the VideoView but no videoClose leaves id at R.id.videoClose, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
