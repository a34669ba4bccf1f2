/*
 * Wraps the views of the clerverpush_topic_holder layout in one object: inflate builds the view
 * tree from the layout and passes its root to bind, which looks up a button, a switch and a title
 * below that root. bind can also be called directly on an existing tree. A binding is returned
 * only when all three views are found; otherwise a NullPointerException names the missing id.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class ClerverpushTopicHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cleverpushButton;

  @NonNull
  public final SwitchCompat cleverpushSwitch;

  @NonNull
  public final TextView cleverpushTitle;

  private ClerverpushTopicHolderBinding(@NonNull LinearLayout rootView,
      @NonNull Button cleverpushButton, @NonNull SwitchCompat cleverpushSwitch,
      @NonNull TextView cleverpushTitle) {
    this.rootView = rootView;
    this.cleverpushButton = cleverpushButton;
    this.cleverpushSwitch = cleverpushSwitch;
    this.cleverpushTitle = cleverpushTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClerverpushTopicHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClerverpushTopicHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout parameters from parent without attaching the
    // view; attaching follows through addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.clerverpush_topic_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClerverpushTopicHolderBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id still holding the missing view, so the first absent view
    // in lookup order is reported; with button and switch both absent, the message names
    // cleverpush_button.
    missingId: {
      id = R.id.cleverpush_button;
      Button cleverpushButton = ViewBindings.findChildViewById(rootView, id);
      if (cleverpushButton == null) {
        break missingId;
      }

      id = R.id.cleverpush_switch;
      SwitchCompat cleverpushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cleverpushSwitch == null) {
        break missingId;
      }

      id = R.id.cleverpush_title;
      TextView cleverpushTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleverpushTitle == null) {
        break missingId;
      }

      return new ClerverpushTopicHolderBinding((LinearLayout) rootView, cleverpushButton,
          cleverpushSwitch, cleverpushTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
