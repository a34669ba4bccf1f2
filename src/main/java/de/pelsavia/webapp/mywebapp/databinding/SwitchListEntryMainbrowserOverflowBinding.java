/*
 * Resolves the children of a switch row layout into typed, non-null fields on a LinearLayout root.
 * The two inflate overloads create the view and hand it to bind. bind is the single place that
 * finds the icon, switch and text by ID. The constructor is private, so every instance passes
 * through those checks.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class SwitchListEntryMainbrowserOverflowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView listEntryIcon;

  @NonNull
  public final SwitchCompat listEntrySwitch;

  @NonNull
  public final AppCompatTextView listEntryText;

  private SwitchListEntryMainbrowserOverflowBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView listEntryIcon, @NonNull SwitchCompat listEntrySwitch,
      @NonNull AppCompatTextView listEntryText) {
    this.rootView = rootView;
    this.listEntryIcon = listEntryIcon;
    this.listEntrySwitch = listEntrySwitch;
    this.listEntryText = listEntryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchListEntryMainbrowserOverflowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchListEntryMainbrowserOverflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachment is never delegated to the inflater, attachToParent alone decides whether
    // the row joins parent. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.switch_list_entry_mainbrowser_overflow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchListEntryMainbrowserOverflowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run icon, switch, text, and id tracks the one in progress. When several children
      // are absent, only the first missing one in this order is reported.
      id = R.id.list_entry_icon;
      AppCompatImageView listEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (listEntryIcon == null) {
        break missingId;
      }

      id = R.id.list_entry_switch;
      SwitchCompat listEntrySwitch = ViewBindings.findChildViewById(rootView, id);
      if (listEntrySwitch == null) {
        break missingId;
      }

      id = R.id.list_entry_text;
      AppCompatTextView listEntryText = ViewBindings.findChildViewById(rootView, id);
      if (listEntryText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is some other view type.
      return new SwitchListEntryMainbrowserOverflowBinding((LinearLayout) rootView, listEntryIcon,
          listEntrySwitch, listEntryText);
    }
    // getResourceName turns the int id into a readable package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
