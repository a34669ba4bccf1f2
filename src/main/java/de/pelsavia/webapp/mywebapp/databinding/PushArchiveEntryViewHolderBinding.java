/*
 * Gives typed access to the views of the push_archive_entry_view_holder layout under a
 * ConstraintLayout root: a date and a title text, a guideline, a view named hr, an image and a
 * horizontal progress bar. inflate and bind share one path. bind resolves the six ids in a fixed
 * order and either builds the binding or throws, naming the first missing id.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class PushArchiveEntryViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final Guideline guideline;

  /**
   * hr is typed as a plain View, so any view type carrying that id satisfies the lookup.
   */
  @NonNull
  public final View hr;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar pushArchiveHorizontalProgressBar;

  @NonNull
  public final TextView title;

  private PushArchiveEntryViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView date, @NonNull Guideline guideline, @NonNull View hr,
      @NonNull ImageView image, @NonNull ProgressBar pushArchiveHorizontalProgressBar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.guideline = guideline;
    this.hr = hr;
    this.image = image;
    this.pushArchiveHorizontalProgressBar = pushArchiveHorizontalProgressBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushArchiveEntryViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated detached, so it has no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushArchiveEntryViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here. addView performs the attach, so
    // attachToParent true with a null parent cannot succeed.
    View root = inflater.inflate(R.layout.push_archive_entry_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushArchiveEntryViewHolderBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id kept for the error message.
    int id;
    // Lookups run date, guideline, hr, image, progress bar, title. Only the first failure is
    // reported, even if several ids are absent.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.hr;
      View hr = ViewBindings.findChildViewById(rootView, id);
      if (hr == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.pushArchiveHorizontalProgressBar;
      ProgressBar pushArchiveHorizontalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pushArchiveHorizontalProgressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, or a ClassCastException is thrown.
      return new PushArchiveEntryViewHolderBinding((ConstraintLayout) rootView, date, guideline, hr,
          image, pushArchiveHorizontalProgressBar, title);
    }
    // Example: if date, guideline and hr are found but image is not, id holds R.id.image at the
    // break. The message names image, and the last two ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
