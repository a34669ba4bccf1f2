/*
 * Gives typed access to one brochure_element_entry item: its LinearLayout root, an ImageView, an
 * info RelativeLayout, two TextViews and a SwitchCompat. inflate builds the layout detached, then
 * bind resolves the five views by ID in a fixed order. It calls the private constructor only when
 * all five are present. The first missing ID is reported by a NullPointerException whose message
 * holds the resource name.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class BrochureElementEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brochureElementImage;

  @NonNull
  public final RelativeLayout brochureElementInfos;

  @NonNull
  public final TextView brochureElementInfosDateSize;

  @NonNull
  public final TextView brochureElementInfosName;

  @NonNull
  public final SwitchCompat brochureElementInfosToogle;

  private BrochureElementEntryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView brochureElementImage, @NonNull RelativeLayout brochureElementInfos,
      @NonNull TextView brochureElementInfosDateSize, @NonNull TextView brochureElementInfosName,
      @NonNull SwitchCompat brochureElementInfosToogle) {
    this.rootView = rootView;
    this.brochureElementImage = brochureElementImage;
    this.brochureElementInfos = brochureElementInfos;
    this.brochureElementInfosDateSize = brochureElementInfosDateSize;
    this.brochureElementInfosName = brochureElementInfosName;
    this.brochureElementInfosToogle = brochureElementInfosToogle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrochureElementEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrochureElementEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned. A true attachToParent then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.brochure_element_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrochureElementEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup. Example: if only brochure_element_infos_name is missing, three
    // lookups succeed, the break leaves id at that ID and the toggle lookup is skipped.
    missingId: {
      id = R.id.brochure_element_image;
      ImageView brochureElementImage = ViewBindings.findChildViewById(rootView, id);
      if (brochureElementImage == null) {
        break missingId;
      }

      id = R.id.brochure_element_infos;
      RelativeLayout brochureElementInfos = ViewBindings.findChildViewById(rootView, id);
      if (brochureElementInfos == null) {
        break missingId;
      }

      id = R.id.brochure_element_infos_date_size;
      TextView brochureElementInfosDateSize = ViewBindings.findChildViewById(rootView, id);
      if (brochureElementInfosDateSize == null) {
        break missingId;
      }

      id = R.id.brochure_element_infos_name;
      TextView brochureElementInfosName = ViewBindings.findChildViewById(rootView, id);
      if (brochureElementInfosName == null) {
        break missingId;
      }

      id = R.id.brochure_element_infos_toogle;
      // The variable's type drives the cast inside findChildViewById, so a non-SwitchCompat view
      // under this ID throws ClassCastException rather than the missing-ID error.
      SwitchCompat brochureElementInfosToogle = ViewBindings.findChildViewById(rootView, id);
      if (brochureElementInfosToogle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, checked only after all five lookups succeed.
      return new BrochureElementEntryBinding((LinearLayout) rootView, brochureElementImage,
          brochureElementInfos, brochureElementInfosDateSize, brochureElementInfosName,
          brochureElementInfosToogle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
