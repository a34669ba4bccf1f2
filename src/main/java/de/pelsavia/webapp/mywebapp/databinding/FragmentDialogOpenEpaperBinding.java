/*
 * Ties the dialog layout's progress bar, progress text and cancel button to typed fields, so
 * callers need no id lookups of their own. Either inflate overload builds the view tree and hands
 * it to bind. bind looks up each child once and stores the results in one immutable instance. The
 * outer RelativeLayout serves as both the root and the wrapper field.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

/**
 * Immutable holder whose fields are all set once in the private constructor, so bind is the only
 * way to obtain one.
 */
public final class FragmentDialogOpenEpaperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final RelativeLayout fragmentDialogWrapper;

  @NonNull
  public final ProgressBar progresBarEpaperDialog;

  @NonNull
  public final TextView progressText;

  private FragmentDialogOpenEpaperBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton cancel, @NonNull RelativeLayout fragmentDialogWrapper,
      @NonNull ProgressBar progresBarEpaperDialog, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.fragmentDialogWrapper = fragmentDialogWrapper;
    this.progresBarEpaperDialog = progresBarEpaperDialog;
    this.progressText = progressText;
  }

  /**
   * Returns the same RelativeLayout that bind stores as fragmentDialogWrapper, so both always
   * refer to one view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and stays detached.
   */
  @NonNull
  public static FragmentDialogOpenEpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false so the parent only supplies layout params, then adds the view by
   * hand. parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static FragmentDialogOpenEpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_open_epaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogOpenEpaperBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // No lookup happens here: the wrapper is the root itself, so this cast throws
      // ClassCastException if the layout's outer element is not a RelativeLayout.
      RelativeLayout fragmentDialogWrapper = (RelativeLayout) rootView;

      id = R.id.progresBar_epaper_dialog;
      ProgressBar progresBarEpaperDialog = ViewBindings.findChildViewById(rootView, id);
      if (progresBarEpaperDialog == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      return new FragmentDialogOpenEpaperBinding((RelativeLayout) rootView, cancel,
          fragmentDialogWrapper, progresBarEpaperDialog, progressText);
    }
    // Reached only by a break, with id still holding the last id tried; e.g. if cancel is found
    // but the progress bar is not, the message names progresBar_epaper_dialog.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
