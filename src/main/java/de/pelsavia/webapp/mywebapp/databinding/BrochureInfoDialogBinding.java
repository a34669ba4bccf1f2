/*
 * Binds the brochure_info_dialog layout: a RelativeLayout root, eight views looked up inside it,
 * the root again as brochureInfoDialogRoot, and a nested binding for the toolbar_wrapper view.
 * bind looks the views up by ID in field order. It wraps toolbar_wrapper with
 * InfoDialogToolbarBinding.bind so the toolbar's views are reached through that object. Any
 * missing ID stops binding with a NullPointerException naming that resource. The inflate overloads
 * inflate detached, optionally add the root to a parent, then call bind.
 */
package de.pelsavia.webapp.mywebapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.pelsavia.webapp.mywebapp.R;

public final class BrochureInfoDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout brochureContentWrapper;

  @NonNull
  public final AppCompatCheckBox brochureInfoDialogCheckboxAll;

  @NonNull
  public final TextView brochureInfoDialogDateSize;

  @NonNull
  public final RelativeLayout brochureInfoDialogDownloadBlock;

  @NonNull
  public final RelativeLayout brochureInfoDialogNewspaperBlock;

  /**
   * Same object as rootView, not a separate descendant.
   */
  @NonNull
  public final RelativeLayout brochureInfoDialogRoot;

  @NonNull
  public final TextView brochureInfoDialogTextShowSettings;

  @NonNull
  public final TextView brochureInfoDialogTitleBrochures;

  @NonNull
  public final TextView brochureInfoDialogVersionname;

  /**
   * A binding object, not a view; the toolbar's views are reached through its fields.
   */
  @NonNull
  public final InfoDialogToolbarBinding toolbarWrapper;

  private BrochureInfoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout brochureContentWrapper,
      @NonNull AppCompatCheckBox brochureInfoDialogCheckboxAll,
      @NonNull TextView brochureInfoDialogDateSize,
      @NonNull RelativeLayout brochureInfoDialogDownloadBlock,
      @NonNull RelativeLayout brochureInfoDialogNewspaperBlock,
      @NonNull RelativeLayout brochureInfoDialogRoot,
      @NonNull TextView brochureInfoDialogTextShowSettings,
      @NonNull TextView brochureInfoDialogTitleBrochures,
      @NonNull TextView brochureInfoDialogVersionname,
      @NonNull InfoDialogToolbarBinding toolbarWrapper) {
    this.rootView = rootView;
    this.brochureContentWrapper = brochureContentWrapper;
    this.brochureInfoDialogCheckboxAll = brochureInfoDialogCheckboxAll;
    this.brochureInfoDialogDateSize = brochureInfoDialogDateSize;
    this.brochureInfoDialogDownloadBlock = brochureInfoDialogDownloadBlock;
    this.brochureInfoDialogNewspaperBlock = brochureInfoDialogNewspaperBlock;
    this.brochureInfoDialogRoot = brochureInfoDialogRoot;
    this.brochureInfoDialogTextShowSettings = brochureInfoDialogTextShowSettings;
    this.brochureInfoDialogTitleBrochures = brochureInfoDialogTitleBrochures;
    this.brochureInfoDialogVersionname = brochureInfoDialogVersionname;
    this.toolbarWrapper = toolbarWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrochureInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrochureInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root is returned for bind. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.brochure_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrochureInfoDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so after a break id names the first absent view in
    // this order. Later lookups, including toolbar_wrapper, never run.
    missingId: {
      id = R.id.brochure_content_wrapper;
      LinearLayout brochureContentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (brochureContentWrapper == null) {
        break missingId;
      }

      id = R.id.brochure_info_dialog_checkbox_all;
      AppCompatCheckBox brochureInfoDialogCheckboxAll = ViewBindings.findChildViewById(rootView, id);
      if (brochureInfoDialogCheckboxAll == null) {
        break missingId;
      }

      id = R.id.brochure_info_dialog_date_size;
      TextView brochureInfoDialogDateSize = ViewBindings.findChildViewById(rootView, id);
      if (brochureInfoDialogDateSize == null) {
        break missingId;
      }

      id = R.id.brochure_info_dialog_download_block;
      RelativeLayout brochureInfoDialogDownloadBlock = ViewBindings.findChildViewById(rootView, id);
      if (brochureInfoDialogDownloadBlock == null) {
        break missingId;
      }

      id = R.id.brochure_info_dialog_newspaper_block;
      RelativeLayout brochureInfoDialogNewspaperBlock = ViewBindings.findChildViewById(rootView, id);
      if (brochureInfoDialogNewspaperBlock == null) {
        break missingId;
      }

      // Taken from the root by cast between the lookups. It sets no id, so it never appears in the
      // missing-ID message, but a non-RelativeLayout root fails here with ClassCastException.
      RelativeLayout brochureInfoDialogRoot1 = (RelativeLayout) rootView;

      id = R.id.brochure_info_dialog_text_showSettings;
      TextView brochureInfoDialogTextShowSettings = ViewBindings.findChildViewById(rootView, id);
      if (brochureInfoDialogTextShowSettings == null) {
        break missingId;
      }

      id = R.id.brochure_info_dialog_title_brochures;
      TextView brochureInfoDialogTitleBrochures = ViewBindings.findChildViewById(rootView, id);
      if (brochureInfoDialogTitleBrochures == null) {
        break missingId;
      }

      id = R.id.brochure_info_dialog_versionname;
      TextView brochureInfoDialogVersionname = ViewBindings.findChildViewById(rootView, id);
      if (brochureInfoDialogVersionname == null) {
        break missingId;
      }

      id = R.id.toolbar_wrapper;
      // Looked up as plain View because the nested binding created next handles its contents.
      View toolbarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWrapper == null) {
        break missingId;
      }
      // Runs only after toolbar_wrapper was found, so the nested bind never receives null. An
      // exception thrown inside it propagates past the missing-ID handling below.
      InfoDialogToolbarBinding binding_toolbarWrapper = InfoDialogToolbarBinding.bind(toolbarWrapper);

      return new BrochureInfoDialogBinding((RelativeLayout) rootView, brochureContentWrapper,
          brochureInfoDialogCheckboxAll, brochureInfoDialogDateSize,
          brochureInfoDialogDownloadBlock, brochureInfoDialogNewspaperBlock,
          brochureInfoDialogRoot1, brochureInfoDialogTextShowSettings,
          brochureInfoDialogTitleBrochures, brochureInfoDialogVersionname,
          binding_toolbarWrapper);
    }
    // Example: with every view present except brochure_info_dialog_versionname, seven lookups
    // succeed and the message names that ID, while toolbar_wrapper is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
