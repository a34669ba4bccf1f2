/*
 * Holds typed references to the root LinearLayout of bookmark_element_entry and five views inside
 * it, for code that fills one bookmark entry. The inflate overloads inflate the layout detached
 * and pass its root to bind. bind resolves each view by ID and constructs the object only if all
 * five exist. Otherwise it throws a NullPointerException carrying the missing resource name.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class BookmarkElementEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView boobkmarkElementDesc;

  @NonNull
  public final RelativeLayout boobkmarkElementDescriptionWrapper;

  @NonNull
  public final RelativeLayout bookmarkElementContent;

  /**
   * Declared as plain View, as is the next field, so only View methods are available without a
   * cast.
   */
  @NonNull
  public final View bookmarkElementContentElem;

  @NonNull
  public final View bookmarkElementContentRemove;

  private BookmarkElementEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView boobkmarkElementDesc,
      @NonNull RelativeLayout boobkmarkElementDescriptionWrapper,
      @NonNull RelativeLayout bookmarkElementContent, @NonNull View bookmarkElementContentElem,
      @NonNull View bookmarkElementContentRemove) {
    this.rootView = rootView;
    this.boobkmarkElementDesc = boobkmarkElementDesc;
    this.boobkmarkElementDescriptionWrapper = boobkmarkElementDescriptionWrapper;
    this.bookmarkElementContent = bookmarkElementContent;
    this.bookmarkElementContentElem = bookmarkElementContentElem;
    this.bookmarkElementContentRemove = bookmarkElementContentRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkElementEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkElementEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root and not parent. Attaching is a
    // separate step that needs a non-null parent.
    View root = inflater.inflate(R.layout.bookmark_element_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkElementEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so after a break it holds the first ID, in this order,
    // whose view was not found below rootView. The remaining lookups are skipped.
    missingId: {
      id = R.id.boobkmark_element_desc;
      TextView boobkmarkElementDesc = ViewBindings.findChildViewById(rootView, id);
      if (boobkmarkElementDesc == null) {
        break missingId;
      }

      id = R.id.boobkmark_element_description_wrapper;
      RelativeLayout boobkmarkElementDescriptionWrapper = ViewBindings.findChildViewById(rootView, id);
      if (boobkmarkElementDescriptionWrapper == null) {
        break missingId;
      }

      id = R.id.bookmark_element_content;
      RelativeLayout bookmarkElementContent = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkElementContent == null) {
        break missingId;
      }

      id = R.id.bookmark_element_content_elem;
      // Looked up as View, so any widget class under this ID is accepted.
      View bookmarkElementContentElem = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkElementContentElem == null) {
        break missingId;
      }

      id = R.id.bookmark_element_content_remove;
      View bookmarkElementContentRemove = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkElementContentRemove == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root throws
      // ClassCastException instead of the missing-ID error.
      return new BookmarkElementEntryBinding((LinearLayout) rootView, boobkmarkElementDesc,
          boobkmarkElementDescriptionWrapper, bookmarkElementContent, bookmarkElementContentElem,
          bookmarkElementContentRemove);
    }
    // Example: without bookmark_element_content_remove, the four earlier lookups succeed and the
    // message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
