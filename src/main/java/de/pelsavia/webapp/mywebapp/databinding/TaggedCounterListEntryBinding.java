/*
 * Binds a list row built on a RelativeLayout root that shows an icon, a text and a counter inside
 * a counter wrapper. inflate builds the row and passes it to bind. bind looks up all four
 * descendants by ID and either builds the binding or throws NullPointerException naming the first
 * ID it could not find.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class TaggedCounterListEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView listEntryCounter;

  /**
   * A descendant RelativeLayout found by its own ID, so it is a different object from the root.
   */
  @NonNull
  public final RelativeLayout listEntryCounterWrapper;

  @NonNull
  public final ImageView listEntryIcon;

  @NonNull
  public final TextView listEntryText;

  private TaggedCounterListEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView listEntryCounter, @NonNull RelativeLayout listEntryCounterWrapper,
      @NonNull ImageView listEntryIcon, @NonNull TextView listEntryText) {
    this.rootView = rootView;
    this.listEntryCounter = listEntryCounter;
    this.listEntryCounterWrapper = listEntryCounterWrapper;
    this.listEntryIcon = listEntryIcon;
    this.listEntryText = listEntryText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaggedCounterListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaggedCounterListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every case, and the parent only shapes the layout params.
    // Attachment happens through addView when requested; a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.tagged_counter_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaggedCounterListEntryBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is counter, counter wrapper, icon, text, and id always holds the ID being
    // checked. After a break it is the first absent one.
    missingId: {
      id = R.id.list_entry_counter;
      TextView listEntryCounter = ViewBindings.findChildViewById(rootView, id);
      if (listEntryCounter == null) {
        break missingId;
      }

      id = R.id.list_entry_counter_wrapper;
      RelativeLayout listEntryCounterWrapper = ViewBindings.findChildViewById(rootView, id);
      if (listEntryCounterWrapper == null) {
        break missingId;
      }

      id = R.id.list_entry_icon;
      ImageView listEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (listEntryIcon == null) {
        break missingId;
      }

      id = R.id.list_entry_text;
      TextView listEntryText = ViewBindings.findChildViewById(rootView, id);
      if (listEntryText == null) {
        break missingId;
      }

      // Runs only once all four lookups are non-null. A root that is not a RelativeLayout throws
      // ClassCastException.
      return new TaggedCounterListEntryBinding((RelativeLayout) rootView, listEntryCounter,
          listEntryCounterWrapper, listEntryIcon, listEntryText);
    }
    // Example: with no list_entry_counter_wrapper descendant, id is still
    // R.id.list_entry_counter_wrapper. getResourceName then renders it as
    // package:id/list_entry_counter_wrapper for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
