/*
 * Provides the icon and text views of the base_list_entry_mainbrowser_bottom layout, whose root is
 * a RelativeLayout. Inflation goes through bind, which requires list_entry_icon and
 * list_entry_text in that order and throws a NullPointerException naming the first one it cannot
 * find, so a returned binding always has both views.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class BaseListEntryMainbrowserBottomBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot, typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView listEntryIcon;

  @NonNull
  public final AppCompatTextView listEntryText;

  private BaseListEntryMainbrowserBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView listEntryIcon, @NonNull AppCompatTextView listEntryText) {
    this.rootView = rootView;
    this.listEntryIcon = listEntryIcon;
    this.listEntryText = listEntryText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseListEntryMainbrowserBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseListEntryMainbrowserBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachment off, inflate returns the inflated root itself, which bind needs; parent is
    // used only for the root's layout params.
    View root = inflater.inflate(R.layout.base_list_entry_mainbrowser_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseListEntryMainbrowserBottomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.list_entry_icon;
      AppCompatImageView listEntryIcon = ViewBindings.findChildViewById(rootView, id);
      // One null result ends the block at once, so list_entry_text is never searched when the icon
      // is missing.
      if (listEntryIcon == null) {
        break missingId;
      }

      id = R.id.list_entry_text;
      AppCompatTextView listEntryText = ViewBindings.findChildViewById(rootView, id);
      if (listEntryText == null) {
        break missingId;
      }

      return new BaseListEntryMainbrowserBottomBinding((RelativeLayout) rootView, listEntryIcon,
          listEntryText);
    }
    // id still holds the lookup that failed; for instance, a missing icon gives a message ending
    // in the full name of list_entry_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
