/*
 * Gives typed access to the children of the progress_list_entry_mainbrowser_overflow layout: an
 * icon, a text view, an image button and a progress bar inside a LinearLayout root. Both inflate
 * overloads end in bind. bind looks up each child by id in a fixed order and either returns a
 * binding with every field set or throws, naming the first id it could not find.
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

public final class ProgressListEntryMainbrowserOverflowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView listEntryIcon;

  @NonNull
  public final AppCompatTextView listEntryText;

  @NonNull
  public final AppCompatImageView mButton;

  @NonNull
  public final ProgressBar mProgressbar;

  /**
   * The constructor is private, so instances come only from bind, which has already found every
   * child.
   */
  private ProgressListEntryMainbrowserOverflowBinding(@NonNull LinearLayout rootView,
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
  public static ProgressListEntryMainbrowserOverflowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no layout parameters from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressListEntryMainbrowserOverflowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. Attaching is
    // done by addView below, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.progress_list_entry_mainbrowser_overflow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressListEntryMainbrowserOverflowBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id kept for the error message.
    int id;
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

      // The cast needs a LinearLayout root; any other view type fails with a ClassCastException.
      return new ProgressListEntryMainbrowserOverflowBinding((LinearLayout) rootView, listEntryIcon,
          listEntryText, mButton, mProgressbar);
    }
    // Example: if the icon and text are found but mButton is not, id still holds R.id.mButton at
    // the break. The message names that resource, and mProgressbar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
