/*
 * Wraps the views of the epaper_layer_header layout: the LinearLayout root, exposed again as
 * epaperLayerHeader, holds a close image and a title text found by id. The binding is used on its
 * own through inflate, or nested when EpaperIndexBinding passes its header view straight to bind.
 * In both paths, a missing close button or title throws a NullPointerException naming that id.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class EpaperLayerHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; when nested, it is also the view the enclosing layout found under
   * epaper_layer_header.
   */
  @NonNull
  public final LinearLayout epaperLayerHeader;

  @NonNull
  public final AppCompatImageView epaperLayerHeaderClosebutton;

  @NonNull
  public final AppCompatTextView epaperLayerHeaderTitle;

  private EpaperLayerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout epaperLayerHeader,
      @NonNull AppCompatImageView epaperLayerHeaderClosebutton,
      @NonNull AppCompatTextView epaperLayerHeaderTitle) {
    this.rootView = rootView;
    this.epaperLayerHeader = epaperLayerHeader;
    this.epaperLayerHeaderClosebutton = epaperLayerHeaderClosebutton;
    this.epaperLayerHeaderTitle = epaperLayerHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperLayerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Use on its own, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperLayerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epaper_layer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperLayerHeaderBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException and no id is reported.
      LinearLayout epaperLayerHeader = (LinearLayout) rootView;

      id = R.id.epaper_layer_header_closebutton;
      AppCompatImageView epaperLayerHeaderClosebutton = ViewBindings.findChildViewById(rootView, id);
      if (epaperLayerHeaderClosebutton == null) {
        break missingId;
      }

      id = R.id.epaper_layer_header_title;
      AppCompatTextView epaperLayerHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (epaperLayerHeaderTitle == null) {
        break missingId;
      }

      return new EpaperLayerHeaderBinding((LinearLayout) rootView, epaperLayerHeader,
          epaperLayerHeaderClosebutton, epaperLayerHeaderTitle);
    }
    // For a nested header, this message surfaces through EpaperIndexBinding.bind and names the
    // child id rather than epaper_layer_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
