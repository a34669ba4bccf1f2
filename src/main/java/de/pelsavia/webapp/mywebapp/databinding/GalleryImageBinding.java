/*
 * Wraps the gallery_image layout, a LinearLayout root holding one TouchImageView. Both inflate
 * overloads hand the new view to bind, which finds the image view by id and either builds the
 * binding or throws, naming the missing id.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.gallery.view.TouchImageView;
import de.pelsavia.webapp.mywebapp.R;

public final class GalleryImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TouchImageView imageView;

  private GalleryImageBinding(@NonNull LinearLayout rootView, @NonNull TouchImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false. When attachToParent is true, the view is added to parent by
    // hand below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryImageBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // With only one lookup, the reported id on failure is always R.id.imageView.
    missingId: {
      id = R.id.imageView;
      // The declared type must match the view in the layout; a view of another class under this id
      // fails with ClassCastException.
      TouchImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails here.
      return new GalleryImageBinding((LinearLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
