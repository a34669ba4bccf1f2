/*
 * Wraps the info_dialog_submit_button layout, a RelativeLayout root with a single AppCompatButton.
 * Both inflate overloads go through bind, which finds the button by id, builds the binding, and
 * otherwise throws with the missing id's name.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class InfoDialogSubmitButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton infoDialogSubmitButton;

  private InfoDialogSubmitButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton infoDialogSubmitButton) {
    this.rootView = rootView;
    this.infoDialogSubmitButton = infoDialogSubmitButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDialogSubmitButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoDialogSubmitButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. attachToParent true adds the view afterwards, and parent must
    // then be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.info_dialog_submit_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoDialogSubmitButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // With just one required view, any failure here reports R.id.info_dialog_submit_button.
    missingId: {
      id = R.id.info_dialog_submit_button;
      AppCompatButton infoDialogSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (infoDialogSubmitButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast, and the button must really be an
      // AppCompatButton for the assignment above.
      return new InfoDialogSubmitButtonBinding((RelativeLayout) rootView, infoDialogSubmitButton);
    }
    // The name lookup happens only on failure, so a successful bind never touches resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
