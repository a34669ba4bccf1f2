/*
 * Binds the epaper_slider_item layout, whose root is a LinearLayout, and exposes its content
 * container, two page-number labels, the thumbnail image and the title as typed final fields.
 * inflate creates the tree from R.layout.epaper_slider_item and passes it to bind. bind looks up
 * the five children in a fixed order and builds the binding only if all of them are present;
 * otherwise it throws and names the first id it could not find.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class EpaperSliderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final TextView pageNumberPanorama;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  private EpaperSliderItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull TextView pageNumber, @NonNull TextView pageNumberPanorama,
      @NonNull ImageView thumbnail, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.pageNumber = pageNumber;
    this.pageNumberPanorama = pageNumberPanorama;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperSliderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperSliderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epaper_slider_item, parent, false);
    // With attachToParent false the returned root has no parent, and the caller must add it to the
    // hierarchy.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperSliderItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.content;
      // findChildViewById is generic, so the assignment sets the type here: a view with this id
      // but of another class throws ClassCastException rather than the missing-view exception.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.pageNumberPanorama;
      TextView pageNumberPanorama = ViewBindings.findChildViewById(rootView, id);
      if (pageNumberPanorama == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new EpaperSliderItemBinding((LinearLayout) rootView, content, pageNumber,
          pageNumberPanorama, thumbnail, title);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, if both
    // thumbnail and title are absent, the thumbnail check runs first, so the message names the
    // thumbnail id in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
