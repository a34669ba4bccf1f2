/*
 * Wraps a switch list row whose root is a LinearLayout, and exposes its icon, switch and text
 * children as final fields. Both inflate overloads end in bind. bind looks up each child in turn
 * and throws before the private constructor runs if one is absent, so a returned instance never
 * holds a null view. Callers that already hold a row view can call bind directly and skip
 * inflation.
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

public final class SwitchListEntryEreaderSidewaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView listEntryIcon;

  @NonNull
  public final SwitchCompat listEntrySwitch;

  @NonNull
  public final AppCompatTextView listEntryText;

  private SwitchListEntryEreaderSidewaysBinding(@NonNull LinearLayout rootView,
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
  public static SwitchListEntryEreaderSidewaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchListEntryEreaderSidewaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: a non-null parent only supplies layout params,
    // and the addView below does the attaching. If attachToParent is true while parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.switch_list_entry_ereader_sideways, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchListEntryEreaderSidewaysBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it names the first child not found. The
    // checks run icon, then switch, then text.
    missingId: {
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

      // A root that is not a LinearLayout throws ClassCastException here, after all three children
      // were found.
      return new SwitchListEntryEreaderSidewaysBinding((LinearLayout) rootView, listEntryIcon,
          listEntrySwitch, listEntryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
