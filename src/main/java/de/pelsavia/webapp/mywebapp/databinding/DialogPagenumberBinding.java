/*
 * Wraps the views of the dialog_pagenumber layout: an EditText and a TextView found below a
 * LinearLayout root. inflate builds the tree and passes it to bind, which returns a binding only
 * when both views exist; otherwise it throws a NullPointerException naming the first missing id,
 * with pagenum_edit checked before username_view.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class DialogPagenumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText pagenumEdit;

  @NonNull
  public final TextView usernameView;

  private DialogPagenumberBinding(@NonNull LinearLayout rootView, @NonNull EditText pagenumEdit,
      @NonNull TextView usernameView) {
    this.rootView = rootView;
    this.pagenumEdit = pagenumEdit;
    this.usernameView = usernameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPagenumberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller is responsible for placing getRoot() into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPagenumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pagenumber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPagenumberBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // The two lookups run in order; if pagenum_edit is missing, the block ends at once and
    // username_view is never searched.
    missingId: {
      id = R.id.pagenum_edit;
      EditText pagenumEdit = ViewBindings.findChildViewById(rootView, id);
      if (pagenumEdit == null) {
        break missingId;
      }

      id = R.id.username_view;
      TextView usernameView = ViewBindings.findChildViewById(rootView, id);
      if (usernameView == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed, so a root that is not a LinearLayout
      // fails with ClassCastException rather than with the missing-view message.
      return new DialogPagenumberBinding((LinearLayout) rootView, pagenumEdit, usernameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
