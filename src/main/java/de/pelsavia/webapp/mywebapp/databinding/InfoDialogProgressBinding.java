/*
 * Wraps the info_dialog_progress layout, a RelativeLayout root with a progress bar and two image
 * views, and keeps them in public fields. Inflating always goes through bind, which looks up the
 * three children in a fixed order and builds the object only when all of them exist. If one is
 * missing, bind throws and names the first id that could not be found.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class InfoDialogProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar epaperInfoProgress;

  @NonNull
  public final ImageView infoDialogPreviewBackground;

  @NonNull
  public final ImageView infoDialogPreviewBackgroundGradient;

  /**
   * Private; the only caller is bind, which has already checked each view for null.
   */
  private InfoDialogProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar epaperInfoProgress, @NonNull ImageView infoDialogPreviewBackground,
      @NonNull ImageView infoDialogPreviewBackgroundGradient) {
    this.rootView = rootView;
    this.epaperInfoProgress = epaperInfoProgress;
    this.infoDialogPreviewBackground = infoDialogPreviewBackground;
    this.infoDialogPreviewBackgroundGradient = infoDialogPreviewBackgroundGradient;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. The following lines attach manually, and that path
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.info_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoDialogProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Lookup order decides the reported id. If both image views are missing but the progress bar
    // is present, the error names info_dialog_preview_background, and the gradient view is never
    // searched for.
    missingId: {
      id = R.id.epaper_info_progress;
      ProgressBar epaperInfoProgress = ViewBindings.findChildViewById(rootView, id);
      if (epaperInfoProgress == null) {
        break missingId;
      }

      id = R.id.info_dialog_preview_background;
      ImageView infoDialogPreviewBackground = ViewBindings.findChildViewById(rootView, id);
      if (infoDialogPreviewBackground == null) {
        break missingId;
      }

      id = R.id.info_dialog_preview_background_gradient;
      ImageView infoDialogPreviewBackgroundGradient = ViewBindings.findChildViewById(rootView, id);
      if (infoDialogPreviewBackgroundGradient == null) {
        break missingId;
      }

      // Both image views have to be present even if a caller only uses one; either one missing
      // aborts the whole binding.
      return new InfoDialogProgressBinding((RelativeLayout) rootView, epaperInfoProgress,
          infoDialogPreviewBackground, infoDialogPreviewBackgroundGradient);
    }
    // getResourceName returns a package:type/entry string, so the exception text names the id, for
    // example <package>:id/epaper_info_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
