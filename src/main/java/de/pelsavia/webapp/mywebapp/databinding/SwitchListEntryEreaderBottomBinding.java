/*
 * Binds the switch_list_entry_ereader_bottom layout, a LinearLayout with an icon, a SwitchCompat
 * and a text view, to final fields. Each inflate path passes its root to bind. bind checks icon,
 * switch and text in that order. It returns a binding only when all three are present and
 * otherwise throws, naming the first missing id.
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

public final class SwitchListEntryEreaderBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView listEntryIcon;

  @NonNull
  public final SwitchCompat listEntrySwitch;

  @NonNull
  public final AppCompatTextView listEntryText;

  /**
   * The constructor is private, so a binding exists only after bind has found every child.
   */
  private SwitchListEntryEreaderBottomBinding(@NonNull LinearLayout rootView,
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
  public static SwitchListEntryEreaderBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is inflated detached, with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchListEntryEreaderBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; addView attaches later, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.switch_list_entry_ereader_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchListEntryEreaderBottomBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id kept for the error message.
    int id;
    // Because the lookups are sequential, a layout missing both the switch and the text reports
    // only list_entry_switch.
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

      // The cast requires the root to be a LinearLayout; other view types throw
      // ClassCastException.
      return new SwitchListEntryEreaderBottomBinding((LinearLayout) rootView, listEntryIcon,
          listEntrySwitch, listEntryText);
    }
    // Example: icon found, switch missing, so id is R.id.list_entry_switch at the break, and the
    // message names that resource while text is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
