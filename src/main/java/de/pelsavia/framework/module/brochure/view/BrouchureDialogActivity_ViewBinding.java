/*
 * Connects the activity's annotated fields to views and string resources and wires the submit
 * button's click to initDownloadButton. The one-argument constructor looks views up under the
 * window's decor view. The second constructor finds each id, failing for previewBackground and
 * progressBar if they are absent while leaving the other fields null. unbind clears every field
 * and detaches the click listener, and can be called only once.
 */
package de.pelsavia.framework.module.brochure.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.pelsavia.webapp.ka.news.R;

public class BrouchureDialogActivity_ViewBinding implements Unbinder {
    private BrouchureDialogActivity target;

    /**
     * Holds the submit button only when it was found, so unbind knows whether there is a listener
     * to remove.
     */
    private View view7f09019f;

    @UiThread
    public BrouchureDialogActivity_ViewBinding(BrouchureDialogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrouchureDialogActivity_ViewBinding(final BrouchureDialogActivity target, View source) {
        this.target = target;

        View view;
        target.versionName = Utils.findOptionalViewAsType(source, R.id.brochure_info_dialog_versionname, "field 'versionName'", TextView.class);
        target.dateAndSize = Utils.findOptionalViewAsType(source, R.id.brochure_info_dialog_date_size, "field 'dateAndSize'", TextView.class);
        // Plain findViewById lets a missing button leave the field null and skip the click wiring,
        // matching the optional click binding.
        view = source.findViewById(R.id.info_dialog_submit_button);
        target.submitButton = Utils.castView(view, R.id.info_dialog_submit_button, "field 'submitButton'", AppCompatButton.class);
        if (view != null) {
            view7f09019f = view;
            // ButterKnife's debouncing listener drops rapid repeated clicks.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.initDownloadButton();
                }
            });
        }
        // Required lookup: a missing view fails here instead of leaving a null field.
        target.previewBackground = Utils.findRequiredViewAsType(source, R.id.info_dialog_preview_background, "field 'previewBackground'", ImageView.class);
        target.root = Utils.findOptionalViewAsType(source, R.id.brochure_info_dialog_root, "field 'root'", RelativeLayout.class);
        target.previewBackgroundGradient = Utils.findOptionalViewAsType(source, R.id.info_dialog_preview_background_gradient, "field 'previewBackgroundGradient'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.epaper_info_progress, "field 'progressBar'", ProgressBar.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Both labels are resolved once, from the source view's context.
        target.submitButtonLabeldownLoad = res.getString(R.string.auto_download_info_dialog_download_button);
        target.submitButtonLabelGoOn = res.getString(R.string.brochure_info_dialog_download_button_label);
    }

    @Override
    public void unbind() {
        BrouchureDialogActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.versionName = null;
        target.dateAndSize = null;
        target.submitButton = null;
        target.previewBackground = null;
        target.root = null;
        target.previewBackgroundGradient = null;
        target.progressBar = null;

        if (view7f09019f != null) {
            view7f09019f.setOnClickListener(null);
            view7f09019f = null;
        }
    }
}
