/*
 * Wraps the views of the epaper layout, whose root is a SideWaysNavigation: the root doubles as
 * the drawer field, and a RelativeLayout wrapper and a ListView are found below it. inflate builds
 * the tree and defers to bind, which checks the wrapper first and throws a NullPointerException
 * naming ereader_wrapper or list_sideways when either is absent.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.navigation.view.general.SideWaysNavigation;
import de.pelsavia.webapp.mywebapp.R;

public final class EpaperBinding implements ViewBinding {
  @NonNull
  private final SideWaysNavigation rootView;

  /**
   * Same object as rootView, offered under a second name.
   */
  @NonNull
  public final SideWaysNavigation drawer;

  @NonNull
  public final RelativeLayout ereaderWrapper;

  @NonNull
  public final ListView listSideways;

  private EpaperBinding(@NonNull SideWaysNavigation rootView, @NonNull SideWaysNavigation drawer,
      @NonNull RelativeLayout ereaderWrapper, @NonNull ListView listSideways) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.ereaderWrapper = ereaderWrapper;
    this.listSideways = listSideways;
  }

  @Override
  @NonNull
  public SideWaysNavigation getRoot() {
    return rootView;
  }

  @NonNull
  public static EpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout parameters come from parent only; attaching, when requested, happens in addView.
    View root = inflater.inflate(R.layout.epaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpaperBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type raises ClassCastException even
      // when both children are present.
      SideWaysNavigation drawer = (SideWaysNavigation) rootView;

      id = R.id.ereader_wrapper;
      RelativeLayout ereaderWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ereaderWrapper == null) {
        break missingId;
      }

      id = R.id.list_sideways;
      ListView listSideways = ViewBindings.findChildViewById(rootView, id);
      if (listSideways == null) {
        break missingId;
      }

      // rootView is cast again here; it and drawer end up as the same reference.
      return new EpaperBinding((SideWaysNavigation) rootView, drawer, ereaderWrapper, listSideways);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
