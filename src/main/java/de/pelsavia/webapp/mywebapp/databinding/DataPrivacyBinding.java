/*
 * Wraps the views of the data_privacy layout: a checkbox, a toolbar and a BaseWebView found below
 * the root, plus the root itself exposed a second time as settingsHelpRoot. inflate builds the
 * tree and defers to bind, which checks the views in the order checkbox, toolbar, web view and
 * throws a NullPointerException naming the first one that is absent.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.webapp.mywebapp.R;

public final class DataPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox dataPrivacyCheckBox;

  /**
   * Same object as rootView; bind takes it from the root by cast instead of a lookup.
   */
  @NonNull
  public final LinearLayout settingsHelpRoot;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final BaseWebView webView;

  private DataPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox dataPrivacyCheckBox, @NonNull LinearLayout settingsHelpRoot,
      @NonNull Toolbar toolbar, @NonNull BaseWebView webView) {
    this.rootView = rootView;
    this.dataPrivacyCheckBox = dataPrivacyCheckBox;
    this.settingsHelpRoot = settingsHelpRoot;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters here; attachToParent true needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.data_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataPrivacyBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.data_privacy_checkBox;
      AppCompatCheckBox dataPrivacyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyCheckBox == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be missing, so no id is assigned here and a later
      // failure still reports its own id.
      LinearLayout settingsHelpRoot = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      // The generic result of findChildViewById is cast to BaseWebView at this assignment, so a
      // view with this id but another type raises ClassCastException here.
      BaseWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new DataPrivacyBinding((LinearLayout) rootView, dataPrivacyCheckBox, settingsHelpRoot,
          toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
