/*
 * Binds the settings_help layout: a RelativeLayout root holding a BaseWebView and a Toolbar. The
 * root is also exposed under its own field, settingsHelpRoot. bind looks up the web view, then the
 * toolbar, and throws naming the first id it cannot find. Both inflate overloads end in bind.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.mywebapp.R;

public final class SettingsHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BaseWebView helpWebView;

  /**
   * This field refers to the same object as rootView, because the root is assigned to it in bind.
   */
  @NonNull
  public final RelativeLayout settingsHelpRoot;

  @NonNull
  public final Toolbar toolbar;

  private SettingsHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull BaseWebView helpWebView, @NonNull RelativeLayout settingsHelpRoot,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.helpWebView = helpWebView;
    this.settingsHelpRoot = settingsHelpRoot;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. addView attaches the view afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsHelpBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The web view is searched first, so if both ids are missing the error names helpWebView.
      id = R.id.helpWebView;
      BaseWebView helpWebView = ViewBindings.findChildViewById(rootView, id);
      if (helpWebView == null) {
        break missingId;
      }

      // settingsHelpRoot is taken from the root itself, not found by id, so it has no lookup that
      // could fail.
      RelativeLayout settingsHelpRoot = (RelativeLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another type throws ClassCastException.
      return new SettingsHelpBinding((RelativeLayout) rootView, helpWebView, settingsHelpRoot,
          toolbar);
    }
    // Example: with helpWebView present and toolbar absent, id holds R.id.toolbar at the break,
    // and the message names toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
