/*
 * Wraps one row of the epaper_index_item layout: two TextViews, list_ressortname and
 * list_ressortnummer, found below a RelativeLayout root. inflate builds the row and defers to
 * bind; a missing view stops binding with a NullPointerException naming it.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class EpaperIndexItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView listRessortname;

  @NonNull
  public final TextView listRessortnummer;

  private EpaperIndexItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView listRessortname, @NonNull TextView listRessortnummer) {
    this.rootView = rootView;
    this.listRessortname = listRessortname;
    this.listRessortnummer = listRessortnummer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperIndexItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperIndexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row layout parameters from that parent
    // without adding it, for callers where another container attaches the row itself.
    View root = inflater.inflate(R.layout.epaper_index_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperIndexItemBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // Lookup order decides the report: with both TextViews absent, the message names
    // list_ressortname.
    missingId: {
      id = R.id.list_ressortname;
      TextView listRessortname = ViewBindings.findChildViewById(rootView, id);
      if (listRessortname == null) {
        break missingId;
      }

      id = R.id.list_ressortnummer;
      TextView listRessortnummer = ViewBindings.findChildViewById(rootView, id);
      if (listRessortnummer == null) {
        break missingId;
      }

      // The cast comes last, so a wrongly typed root passes both lookups and fails only here with
      // ClassCastException.
      return new EpaperIndexItemBinding((RelativeLayout) rootView, listRessortname,
          listRessortnummer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
