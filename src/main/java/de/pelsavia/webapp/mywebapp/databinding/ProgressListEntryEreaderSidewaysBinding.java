/*
 * Binds the progress_list_entry_ereader_sideways layout, a LinearLayout row with an icon, a text,
 * an image view named mButton and a progress bar. inflate produces the view from the layout,
 * optionally adds it to a parent, and passes it to bind; bind also accepts views inflated by other
 * means. It finds the four children by id and returns a binding only if each one exists, throwing
 * on the first gap. The fields are final and fixed from construction on.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

/**
 * A view binding for a layout file.
 */
public final class ProgressListEntryEreaderSidewaysBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView listEntryIcon;

  @NonNull
  public final AppCompatTextView listEntryText;

  @NonNull
  public final AppCompatImageView mButton;

  /**
   * Same id and type as the progress bar in the other progress list entry bindings shown here.
   */
  @NonNull
  public final ProgressBar mProgressbar;

  private ProgressListEntryEreaderSidewaysBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView listEntryIcon, @NonNull AppCompatTextView listEntryText,
      @NonNull AppCompatImageView mButton, @NonNull ProgressBar mProgressbar) {
    this.rootView = rootView;
    this.listEntryIcon = listEntryIcon;
    this.listEntryText = listEntryText;
    this.mButton = mButton;
    this.mProgressbar = mProgressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressListEntryEreaderSidewaysBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressListEntryEreaderSidewaysBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // The parent only provides layout params at inflation; it is added to below when
    // attachToParent is true, in which case parent has to be non-null.
    final View view = inflater.inflate(R.layout.progress_list_entry_ereader_sideways, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ProgressListEntryEreaderSidewaysBinding bind(@NonNull final View rootView) {
    // Look up each required child; on the first missing one, leave the block with its id.
    int id;
    // The search stops at the first missing child. For instance, with list_entry_icon present and
    // list_entry_text absent, id keeps R.id.list_entry_text, the remaining two ids are never
    // tried, and the exception reports list_entry_text.
    missingId: {
      id = R.id.list_entry_icon;
      AppCompatImageView listEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (listEntryIcon == null) {
        break missingId;
      }

      id = R.id.list_entry_text;
      AppCompatTextView listEntryText = ViewBindings.findChildViewById(rootView, id);
      if (listEntryText == null) {
        break missingId;
      }

      id = R.id.mButton;
      AppCompatImageView mButton = ViewBindings.findChildViewById(rootView, id);
      if (mButton == null) {
        break missingId;
      }

      id = R.id.mProgressbar;
      ProgressBar mProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (mProgressbar == null) {
        break missingId;
      }

      // All four children were found; the root cast throws ClassCastException for a root that is
      // not a LinearLayout.
      return new ProgressListEntryEreaderSidewaysBinding((LinearLayout) rootView, listEntryIcon,
          listEntryText, mButton, mProgressbar);
    }
    // id is whatever the failing step last assigned, and getResourceName turns it into a readable
    // name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
