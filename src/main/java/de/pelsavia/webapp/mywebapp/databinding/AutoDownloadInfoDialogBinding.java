/*
 * Holds direct references to every view of the auto_download_info_dialog layout that code needs.
 * Both inflate overloads inflate that layout and pass its root to bind. bind casts the root to
 * RelativeLayout, looks up ten required children and the included toolbar by id in a fixed order,
 * wraps the toolbar in an InfoDialogToolbarBinding and hands all of it to the private constructor.
 * If any lookup fails, bind throws a NullPointerException naming the first missing id, so a
 * returned binding has every field set and never changes afterwards.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class AutoDownloadInfoDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value of getRoot; bind stores the same object here and in
   * autoDownInfoDialogRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout autoDownInfoDialogRoot;

  @NonNull
  public final AppCompatCheckBox autoDownloadInfoDialogCheckboxShowSettings;

  @NonNull
  public final TextView autoDownloadInfoDialogDateSize;

  @NonNull
  public final RelativeLayout autoDownloadInfoDialogDownloadBlock;

  @NonNull
  public final RelativeLayout autoDownloadInfoDialogNewspaperBlock;

  @NonNull
  public final SwitchCompat autoDownloadInfoDialogSwitchDownloader;

  @NonNull
  public final SwitchCompat autoDownloadInfoDialogSwitchWlan;

  @NonNull
  public final TextView autoDownloadInfoDialogTextDownloader;

  @NonNull
  public final TextView autoDownloadInfoDialogTextShowSettings;

  @NonNull
  public final TextView autoDownloadInfoDialogTextWlan;

  @NonNull
  public final TextView autoDownloadInfoDialogVersionname;

  /**
   * Binding of the included toolbar, built from the view found under R.id.toolbar_wrapper rather
   * than the raw view itself.
   */
  @NonNull
  public final InfoDialogToolbarBinding toolbarWrapper;

  /**
   * Private, so instances come only from bind, after every argument has been found and is
   * non-null.
   */
  private AutoDownloadInfoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout autoDownInfoDialogRoot,
      @NonNull AppCompatCheckBox autoDownloadInfoDialogCheckboxShowSettings,
      @NonNull TextView autoDownloadInfoDialogDateSize,
      @NonNull RelativeLayout autoDownloadInfoDialogDownloadBlock,
      @NonNull RelativeLayout autoDownloadInfoDialogNewspaperBlock,
      @NonNull SwitchCompat autoDownloadInfoDialogSwitchDownloader,
      @NonNull SwitchCompat autoDownloadInfoDialogSwitchWlan,
      @NonNull TextView autoDownloadInfoDialogTextDownloader,
      @NonNull TextView autoDownloadInfoDialogTextShowSettings,
      @NonNull TextView autoDownloadInfoDialogTextWlan,
      @NonNull TextView autoDownloadInfoDialogVersionname,
      @NonNull InfoDialogToolbarBinding toolbarWrapper) {
    this.rootView = rootView;
    this.autoDownInfoDialogRoot = autoDownInfoDialogRoot;
    this.autoDownloadInfoDialogCheckboxShowSettings = autoDownloadInfoDialogCheckboxShowSettings;
    this.autoDownloadInfoDialogDateSize = autoDownloadInfoDialogDateSize;
    this.autoDownloadInfoDialogDownloadBlock = autoDownloadInfoDialogDownloadBlock;
    this.autoDownloadInfoDialogNewspaperBlock = autoDownloadInfoDialogNewspaperBlock;
    this.autoDownloadInfoDialogSwitchDownloader = autoDownloadInfoDialogSwitchDownloader;
    this.autoDownloadInfoDialogSwitchWlan = autoDownloadInfoDialogSwitchWlan;
    this.autoDownloadInfoDialogTextDownloader = autoDownloadInfoDialogTextDownloader;
    this.autoDownloadInfoDialogTextShowSettings = autoDownloadInfoDialogTextShowSettings;
    this.autoDownloadInfoDialogTextWlan = autoDownloadInfoDialogTextWlan;
    this.autoDownloadInfoDialogVersionname = autoDownloadInfoDialogVersionname;
    this.toolbarWrapper = toolbarWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoDownloadInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachment off, because LayoutInflater would otherwise
   * return parent instead of the new root, and bind needs the root; parent still lets the root's
   * layout attributes become layout params.
   */
  @NonNull
  public static AutoDownloadInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auto_download_info_dialog, parent, false);
    // Attaching is done here by hand, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required ids, not only one built by inflate.
   */
  @NonNull
  public static AutoDownloadInfoDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even when every child exists.
      RelativeLayout autoDownInfoDialogRoot = (RelativeLayout) rootView;

      id = R.id.auto_download_info_dialog_checkbox_showSettings;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent; its result is cast to the declared type, so a view of another class under this id
      // throws ClassCastException instead.
      AppCompatCheckBox autoDownloadInfoDialogCheckboxShowSettings = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogCheckboxShowSettings == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_date_size;
      TextView autoDownloadInfoDialogDateSize = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogDateSize == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_download_block;
      RelativeLayout autoDownloadInfoDialogDownloadBlock = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogDownloadBlock == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_newspaper_block;
      RelativeLayout autoDownloadInfoDialogNewspaperBlock = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogNewspaperBlock == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_switch_downloader;
      SwitchCompat autoDownloadInfoDialogSwitchDownloader = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogSwitchDownloader == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_switch_wlan;
      SwitchCompat autoDownloadInfoDialogSwitchWlan = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogSwitchWlan == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_text_downloader;
      TextView autoDownloadInfoDialogTextDownloader = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogTextDownloader == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_text_showSettings;
      TextView autoDownloadInfoDialogTextShowSettings = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogTextShowSettings == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_text_wlan;
      TextView autoDownloadInfoDialogTextWlan = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogTextWlan == null) {
        break missingId;
      }

      id = R.id.auto_download_info_dialog_versionname;
      TextView autoDownloadInfoDialogVersionname = ViewBindings.findChildViewById(rootView, id);
      if (autoDownloadInfoDialogVersionname == null) {
        break missingId;
      }

      id = R.id.toolbar_wrapper;
      // Only the presence of the included toolbar is checked here; its own children are resolved
      // by InfoDialogToolbarBinding.bind, and any exception from that call propagates out of this
      // method.
      View toolbarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWrapper == null) {
        break missingId;
      }
      InfoDialogToolbarBinding binding_toolbarWrapper = InfoDialogToolbarBinding.bind(toolbarWrapper);

      // Reached only when all eleven lookups succeeded; rootView appears twice, as the root and as
      // autoDownInfoDialogRoot.
      return new AutoDownloadInfoDialogBinding((RelativeLayout) rootView, autoDownInfoDialogRoot,
          autoDownloadInfoDialogCheckboxShowSettings, autoDownloadInfoDialogDateSize,
          autoDownloadInfoDialogDownloadBlock, autoDownloadInfoDialogNewspaperBlock,
          autoDownloadInfoDialogSwitchDownloader, autoDownloadInfoDialogSwitchWlan,
          autoDownloadInfoDialogTextDownloader, autoDownloadInfoDialogTextShowSettings,
          autoDownloadInfoDialogTextWlan, autoDownloadInfoDialogVersionname,
          binding_toolbarWrapper);
    }
    // Example: if only date_size is absent, the checkbox lookup passes, id becomes
    // R.id.auto_download_info_dialog_date_size, the break lands here and getResourceName supplies
    // its full name for the message; with several views absent, only the first in lookup order is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
