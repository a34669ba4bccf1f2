/*
 * Binds the bookmark_element_entry_dialog layout: its LinearLayout root, two TextViews and an
 * AppCompatEditText for user input. bind resolves the text views and the input by ID and reuses
 * the root itself as layoutRoot. It throws a NullPointerException naming the first missing ID.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class BookmarkElementEntryDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, not a separate descendant.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView txtViewContent;

  @NonNull
  public final TextView txtViewTitle;

  @NonNull
  public final AppCompatEditText userInput;

  private BookmarkElementEntryDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRoot, @NonNull TextView txtViewContent,
      @NonNull TextView txtViewTitle, @NonNull AppCompatEditText userInput) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
    this.txtViewContent = txtViewContent;
    this.txtViewTitle = txtViewTitle;
    this.userInput = userInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkElementEntryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkElementEntryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root, not parent, is returned. Attaching below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bookmark_element_entry_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkElementEntryDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // layoutRoot is the root itself, taken by cast rather than by lookup. It can never cause the
      // missing-ID error, but a root that is not a LinearLayout fails here before any ID is
      // checked.
      LinearLayout layoutRoot1 = (LinearLayout) rootView;

      id = R.id.txtView_content;
      TextView txtViewContent = ViewBindings.findChildViewById(rootView, id);
      if (txtViewContent == null) {
        break missingId;
      }

      id = R.id.txtView_title;
      TextView txtViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtViewTitle == null) {
        break missingId;
      }

      id = R.id.userInput;
      AppCompatEditText userInput = ViewBindings.findChildViewById(rootView, id);
      if (userInput == null) {
        break missingId;
      }

      return new BookmarkElementEntryDialogBinding((LinearLayout) rootView, layoutRoot1,
          txtViewContent, txtViewTitle, userInput);
    }
    // id names txtView_content, txtView_title or userInput, whichever lookup failed first in that
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
