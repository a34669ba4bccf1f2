/*
 * Wraps the inflated bookmark_activity layout in an object holding typed references to its root
 * RelativeLayout and eight views inside it, so callers use fields instead of repeated lookups.
 * Either inflate overload inflates the layout and passes its root to bind. bind looks up each view
 * by ID and calls the private constructor only when all eight are found. A missing view ends
 * binding with a NullPointerException naming the resource, and a root that is not a RelativeLayout
 * fails the cast in bind.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class BookmarkActivityBinding implements ViewBinding {
  /**
   * This is the same object bind received, and getRoot hands it back so a caller can set it as
   * content or add it to a hierarchy.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bookmarkActivityCounterText;

  @NonNull
  public final TextView bookmarkActivityTitle;

  @NonNull
  public final RelativeLayout bookmarkActivityWrapperCounter;

  @NonNull
  public final ImageView bookmarkDelete;

  @NonNull
  public final RelativeLayout bookmarkEdit;

  @NonNull
  public final RelativeLayout bookmarkHeader;

  @NonNull
  public final ListView bookmarkList;

  @NonNull
  public final Toolbar toolbar;

  private BookmarkActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bookmarkActivityCounterText, @NonNull TextView bookmarkActivityTitle,
      @NonNull RelativeLayout bookmarkActivityWrapperCounter, @NonNull ImageView bookmarkDelete,
      @NonNull RelativeLayout bookmarkEdit, @NonNull RelativeLayout bookmarkHeader,
      @NonNull ListView bookmarkList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bookmarkActivityCounterText = bookmarkActivityCounterText;
    this.bookmarkActivityTitle = bookmarkActivityTitle;
    this.bookmarkActivityWrapperCounter = bookmarkActivityWrapperCounter;
    this.bookmarkDelete = bookmarkDelete;
    this.bookmarkEdit = bookmarkEdit;
    this.bookmarkHeader = bookmarkHeader;
    this.bookmarkList = bookmarkList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attachToRoot false, because LayoutInflater then returns the
    // layout's own root rather than the parent, and bind needs that root. A non-null parent still
    // supplies layout params. Attaching is a separate step and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bookmark_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves id naming the first view not found, in the
    // listed order, and later lookups never run. Example: if the counter text exists but
    // bookmark_activity_title does not, id holds R.id.bookmark_activity_title when the block ends.
    missingId: {
      id = R.id.bookmark_activity_counter_text;
      // findChildViewById returns the type the variable expects, so a view of another class under
      // this ID fails with ClassCastException, not with the missing-ID error.
      TextView bookmarkActivityCounterText = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkActivityCounterText == null) {
        break missingId;
      }

      id = R.id.bookmark_activity_title;
      TextView bookmarkActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkActivityTitle == null) {
        break missingId;
      }

      id = R.id.bookmark_activity_wrapper_counter;
      RelativeLayout bookmarkActivityWrapperCounter = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkActivityWrapperCounter == null) {
        break missingId;
      }

      id = R.id.bookmark_delete;
      ImageView bookmarkDelete = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkDelete == null) {
        break missingId;
      }

      id = R.id.bookmark_edit;
      RelativeLayout bookmarkEdit = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkEdit == null) {
        break missingId;
      }

      id = R.id.bookmark_header;
      RelativeLayout bookmarkHeader = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkHeader == null) {
        break missingId;
      }

      id = R.id.bookmark_list;
      ListView bookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new BookmarkActivityBinding((RelativeLayout) rootView, bookmarkActivityCounterText,
          bookmarkActivityTitle, bookmarkActivityWrapperCounter, bookmarkDelete, bookmarkEdit,
          bookmarkHeader, bookmarkList, toolbar);
    }
    // getResourceName gives the package:type/entry form, so the message ends in
    // id/bookmark_activity_title for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
