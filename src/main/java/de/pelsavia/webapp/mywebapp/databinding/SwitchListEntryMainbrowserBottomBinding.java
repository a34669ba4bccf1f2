/*
 * Holds the views of a switch row layout whose root is a LinearLayout: an icon, a SwitchCompat and
 * a text view. It gets them by inflating the layout resource or by binding an existing view.
 * Inflation always routes through bind. bind either resolves all three children or throws, naming
 * the missing one.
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

public final class SwitchListEntryMainbrowserBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView listEntryIcon;

  @NonNull
  public final SwitchCompat listEntrySwitch;

  @NonNull
  public final AppCompatTextView listEntryText;

  private SwitchListEntryMainbrowserBottomBinding(@NonNull LinearLayout rootView,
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
  public static SwitchListEntryMainbrowserBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchListEntryMainbrowserBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout params come from parent without inserting the view.
    // addView then attaches only on request, which fails with NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.switch_list_entry_mainbrowser_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchListEntryMainbrowserBottomBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with the current
    // id. Each lookup is done by ViewBindings.findChildViewById, which searches only the root's
    // descendants.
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

      return new SwitchListEntryMainbrowserBottomBinding((LinearLayout) rootView, listEntryIcon,
          listEntrySwitch, listEntryText);
    }
    // Example: the icon is found but there is no list_entry_switch child, so id still holds
    // R.id.list_entry_switch. The message then ends with that resource's full name, in the form
    // package:id/list_entry_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
