/*
 * Wraps the views of the epaper_index layout and nests a second binding: the header view found
 * below the root is handed to EpaperLayerHeaderBinding.bind, so its close button and title are
 * checked too. bind then finds a ListView and a RelativeLayout container; the root itself is also
 * exposed as epaperIndexWrapper. Any missing view ends binding with a NullPointerException naming
 * its id.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class EpaperIndexBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout epaperIndexWrapper;

  /**
   * A full binding of the header rather than a plain view; its parts are reached through its own
   * fields.
   */
  @NonNull
  public final EpaperLayerHeaderBinding epaperLayerHeader;

  @NonNull
  public final ListView indexListview;

  @NonNull
  public final RelativeLayout indexListviewContainer;

  private EpaperIndexBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout epaperIndexWrapper,
      @NonNull EpaperLayerHeaderBinding epaperLayerHeader, @NonNull ListView indexListview,
      @NonNull RelativeLayout indexListviewContainer) {
    this.rootView = rootView;
    this.epaperIndexWrapper = epaperIndexWrapper;
    this.epaperLayerHeader = epaperLayerHeader;
    this.indexListview = indexListview;
    this.indexListviewContainer = indexListviewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epaper_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperIndexBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      RelativeLayout epaperIndexWrapper = (RelativeLayout) rootView;

      id = R.id.epaper_layer_header;
      // Found as a plain View, since the nested bind accepts any View and does its own checks.
      View epaperLayerHeader = ViewBindings.findChildViewById(rootView, id);
      if (epaperLayerHeader == null) {
        break missingId;
      }
      // Throws from inside the nested bind, naming the header's own missing child, when the header
      // lacks its close button or title; the index list is then never looked up.
      EpaperLayerHeaderBinding binding_epaperLayerHeader = EpaperLayerHeaderBinding.bind(epaperLayerHeader);

      id = R.id.index_listview;
      ListView indexListview = ViewBindings.findChildViewById(rootView, id);
      if (indexListview == null) {
        break missingId;
      }

      // The list is looked up before its container, so when both are absent the message names
      // index_listview.
      id = R.id.index_listview_container;
      RelativeLayout indexListviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (indexListviewContainer == null) {
        break missingId;
      }

      return new EpaperIndexBinding((RelativeLayout) rootView, epaperIndexWrapper,
          binding_epaperLayerHeader, indexListview, indexListviewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
