/*
 * Binds the toolbar layout: a RelativeLayout root with ten image views (back, login, logo, small
 * logo, logout, both menu states, more, refresh, search) and one text view. inflate creates the
 * view and passes it to bind. bind checks the eleven descendants in a fixed order, with the root
 * standing in for toolbarRoot, and throws on the first one missing. An instance therefore exists
 * only when every field is non-null. The root is exposed twice, through getRoot and the
 * toolbarRoot field.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView toolbarBackButton;

  @NonNull
  public final AppCompatImageView toolbarLogin;

  @NonNull
  public final AppCompatImageView toolbarLogo;

  @NonNull
  public final AppCompatImageView toolbarLogoSmall;

  @NonNull
  public final AppCompatImageView toolbarLogout;

  @NonNull
  public final AppCompatImageView toolbarMenuActive;

  @NonNull
  public final AppCompatImageView toolbarMenuInactive;

  @NonNull
  public final AppCompatImageView toolbarMore;

  @NonNull
  public final AppCompatImageView toolbarRefresh;

  /**
   * Refers to the same object that getRoot returns, not to a separate descendant.
   */
  @NonNull
  public final RelativeLayout toolbarRoot;

  @NonNull
  public final AppCompatImageView toolbarSearch;

  @NonNull
  public final AppCompatTextView tooolLogoRessortDesc;

  /**
   * Private, so every ToolbarBinding passes through bind's null checks before its fields are set.
   */
  private ToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView toolbarBackButton, @NonNull AppCompatImageView toolbarLogin,
      @NonNull AppCompatImageView toolbarLogo, @NonNull AppCompatImageView toolbarLogoSmall,
      @NonNull AppCompatImageView toolbarLogout, @NonNull AppCompatImageView toolbarMenuActive,
      @NonNull AppCompatImageView toolbarMenuInactive, @NonNull AppCompatImageView toolbarMore,
      @NonNull AppCompatImageView toolbarRefresh, @NonNull RelativeLayout toolbarRoot,
      @NonNull AppCompatImageView toolbarSearch, @NonNull AppCompatTextView tooolLogoRessortDesc) {
    this.rootView = rootView;
    this.toolbarBackButton = toolbarBackButton;
    this.toolbarLogin = toolbarLogin;
    this.toolbarLogo = toolbarLogo;
    this.toolbarLogoSmall = toolbarLogoSmall;
    this.toolbarLogout = toolbarLogout;
    this.toolbarMenuActive = toolbarMenuActive;
    this.toolbarMenuInactive = toolbarMenuInactive;
    this.toolbarMore = toolbarMore;
    this.toolbarRefresh = toolbarRefresh;
    this.toolbarRoot = toolbarRoot;
    this.toolbarSearch = toolbarSearch;
    this.tooolLogoRessortDesc = tooolLogoRessortDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached toolbar whose root has no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent only informs the layout params. The
    // addView below attaches when attachToParent is true, and a null parent there throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on any break it names the child that failed. The
    // order is back button, login, logo, small logo, logout, active menu, inactive menu, more,
    // refresh, search, then the text view. Only the first absent one is ever reported.
    missingId: {
      id = R.id.toolbar_back_button;
      AppCompatImageView toolbarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackButton == null) {
        break missingId;
      }

      id = R.id.toolbar_login;
      AppCompatImageView toolbarLogin = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogin == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      AppCompatImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.toolbar_logo_small;
      AppCompatImageView toolbarLogoSmall = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogoSmall == null) {
        break missingId;
      }

      id = R.id.toolbar_logout;
      AppCompatImageView toolbarLogout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogout == null) {
        break missingId;
      }

      id = R.id.toolbar_menu_active;
      AppCompatImageView toolbarMenuActive = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuActive == null) {
        break missingId;
      }

      id = R.id.toolbar_menu_inactive;
      AppCompatImageView toolbarMenuInactive = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuInactive == null) {
        break missingId;
      }

      id = R.id.toolbar_more;
      AppCompatImageView toolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMore == null) {
        break missingId;
      }

      id = R.id.toolbar_refresh;
      AppCompatImageView toolbarRefresh = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRefresh == null) {
        break missingId;
      }

      // toolbarRoot is taken from the root itself, because findChildViewById searches only
      // descendants and would not match the root. It therefore needs no missing-ID check. A root
      // that is not a RelativeLayout throws ClassCastException here, before search and the text
      // view are looked up.
      RelativeLayout toolbarRoot = (RelativeLayout) rootView;

      id = R.id.toolbar_search;
      AppCompatImageView toolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearch == null) {
        break missingId;
      }

      id = R.id.toool_logo_ressort_desc;
      AppCompatTextView tooolLogoRessortDesc = ViewBindings.findChildViewById(rootView, id);
      if (tooolLogoRessortDesc == null) {
        break missingId;
      }

      // Both the root argument and toolbarRoot are casts of the same rootView, so the two fields
      // end up holding one object.
      return new ToolbarBinding((RelativeLayout) rootView, toolbarBackButton, toolbarLogin,
          toolbarLogo, toolbarLogoSmall, toolbarLogout, toolbarMenuActive, toolbarMenuInactive,
          toolbarMore, toolbarRefresh, toolbarRoot, toolbarSearch, tooolLogoRessortDesc);
    }
    // Example: if every image view is present but there is no toool_logo_ressort_desc descendant,
    // id still holds R.id.toool_logo_ressort_desc. The message then ends with that resource's full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
