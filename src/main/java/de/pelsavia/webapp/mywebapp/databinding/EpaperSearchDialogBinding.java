/*
 * Wraps the views of the epaper_search_dialog layout: below a LinearLayout root, also exposed as
 * layoutRoot, bind finds a content TextView, a title TextView and an AppCompatEditText for user
 * input. inflate builds the tree and passes its root to bind. The views are checked in the order
 * content, title, input, and the first one absent is named in a NullPointerException.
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

public final class EpaperSearchDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken by cast in bind rather than looked up.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView searchDialgogContent;

  @NonNull
  public final TextView searchDialgogTitle;

  @NonNull
  public final AppCompatEditText searchDialgogUserinput;

  private EpaperSearchDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRoot, @NonNull TextView searchDialgogContent,
      @NonNull TextView searchDialgogTitle, @NonNull AppCompatEditText searchDialgogUserinput) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
    this.searchDialgogContent = searchDialgogContent;
    this.searchDialgogTitle = searchDialgogTitle;
    this.searchDialgogUserinput = searchDialgogUserinput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperSearchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperSearchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; the following addView attaches the view, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.epaper_search_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperSearchDialogBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes first, so a root of the wrong type fails with ClassCastException before any
      // view is checked.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.search_dialgog_content;
      TextView searchDialgogContent = ViewBindings.findChildViewById(rootView, id);
      if (searchDialgogContent == null) {
        break missingId;
      }

      id = R.id.search_dialgog_title;
      TextView searchDialgogTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchDialgogTitle == null) {
        break missingId;
      }

      // Last lookup: a missing input field is reported only after content and title were found,
      // e.g. a layout holding just the two TextViews yields search_dialgog_userinput in the
      // message.
      id = R.id.search_dialgog_userinput;
      AppCompatEditText searchDialgogUserinput = ViewBindings.findChildViewById(rootView, id);
      if (searchDialgogUserinput == null) {
        break missingId;
      }

      return new EpaperSearchDialogBinding((LinearLayout) rootView, layoutRoot,
          searchDialgogContent, searchDialgogTitle, searchDialgogUserinput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
