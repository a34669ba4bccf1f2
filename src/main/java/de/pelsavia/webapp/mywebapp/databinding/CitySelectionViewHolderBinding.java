/*
 * Binds city_selection_view_holder, a LinearLayout row holding a city name TextView and a zip
 * TextView. The root itself serves as cityHolderLayout. bind looks up the two text views by ID and
 * throws a NullPointerException with the resource name of the first one absent.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class CitySelectionViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout cityHolderLayout;

  @NonNull
  public final TextView cityNameTextView;

  @NonNull
  public final TextView cityZipTextView;

  private CitySelectionViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cityHolderLayout, @NonNull TextView cityNameTextView,
      @NonNull TextView cityZipTextView) {
    this.rootView = rootView;
    this.cityHolderLayout = cityHolderLayout;
    this.cityNameTextView = cityNameTextView;
    this.cityZipTextView = cityZipTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CitySelectionViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CitySelectionViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the row root is returned. Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.city_selection_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CitySelectionViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails here with
      // ClassCastException before any ID is checked.
      LinearLayout cityHolderLayout1 = (LinearLayout) rootView;

      id = R.id.city_name_text_view;
      TextView cityNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (cityNameTextView == null) {
        break missingId;
      }

      id = R.id.city_zip_text_view;
      TextView cityZipTextView = ViewBindings.findChildViewById(rootView, id);
      if (cityZipTextView == null) {
        break missingId;
      }

      return new CitySelectionViewHolderBinding((LinearLayout) rootView, cityHolderLayout1,
          cityNameTextView, cityZipTextView);
    }
    // If the name view exists but the zip view does not, id holds city_zip_text_view's ID when
    // control reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
