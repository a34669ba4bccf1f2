/*
 * Binds the fragment_city_selection_list layout: a RelativeLayout root with a cancel TextView, a
 * city EditText and a RecyclerView. inflate creates the tree and passes it to bind. bind finds the
 * three children in order and builds the binding only when all exist; otherwise it throws with the
 * resource name of the first missing id.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class FragmentCitySelectionListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  /**
   * Typed as plain EditText, so any EditText subclass under city_edit_text binds; the id constant
   * is the same one FragmentCitySelectionBinding uses.
   */
  @NonNull
  public final EditText cityEditText;

  @NonNull
  public final RecyclerView citySelectionRecyclerView;

  private FragmentCitySelectionListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull EditText cityEditText,
      @NonNull RecyclerView citySelectionRecyclerView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cityEditText = cityEditText;
    this.citySelectionRecyclerView = citySelectionRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCitySelectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCitySelectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the returned root is the inflated layout;
    // attachToParent true with a null parent throws at that call.
    View root = inflater.inflate(R.layout.fragment_city_selection_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCitySelectionListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.city_edit_text;
      EditText cityEditText = ViewBindings.findChildViewById(rootView, id);
      if (cityEditText == null) {
        break missingId;
      }

      id = R.id.city_selection_recycler_view;
      RecyclerView citySelectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (citySelectionRecyclerView == null) {
        break missingId;
      }

      return new FragmentCitySelectionListBinding((RelativeLayout) rootView, cancelButton,
          cityEditText, citySelectionRecyclerView);
    }
    // For example, if the RecyclerView is the only absent child, the first two lookups pass and id
    // still holds city_selection_recycler_view here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
