/*
 * Shows a dialog-style screen that previews an e-paper issue and lists further brochures the user
 * can mark for download. onCreate creates the presenter, sets the layout, hands the "initValues"
 * intent extra to the presenter and loads the preview image through Picasso into a target. When
 * the image arrives, the presenter measures it and picks the submit button label from the Firebase
 * token, answering through the label methods. setPreviewIntoLayout fetches a thumbnail and starts
 * a BrochurePreviewMaker, whose finished callback adds one toggle row per brochure. Toggles add or
 * remove issue ids in the presenter, and the submit click reports which label was showing.
 */
package de.pelsavia.framework.module.brochure.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.brochure.Brochure;
import de.pelsavia.framework.module.brochure.BrochurePreviewMaker;
import de.pelsavia.framework.module.brochure.EpaperOpeningDialogMvp;
import de.pelsavia.framework.module.brochure.presenter.BrochureDialogPresenter;
import de.pelsavia.framework.module.push.autodownload.EpaperPreviewMaker;
import de.pelsavia.framework.module.push.utils.FirebaseHelper;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.web.ImageDownloader;
import de.pelsavia.webapp.ka.news.R;

public class BrouchureDialogActivity extends BaseActivity implements
        EpaperOpeningDialogMvp.View, BrochurePreviewMaker.IBrochurePreviewCallback {

    /**
     * Created first in onCreate; every callback, toggle and click below delegates to it.
     */
    protected EpaperOpeningDialogMvp.Presenter presenter;

    /**
     * Of the two labels, one is shown on the submit button at a time, and a click compares the
     * current text against the download label.
     */
    @BindString(R.string.brochure_info_dialog_download_button_label)
    protected String submitButtonLabelGoOn;

    @BindString(R.string.auto_download_info_dialog_download_button)
    protected String submitButtonLabeldownLoad;

    @BindView(R.id.epaper_info_progress)
    protected ProgressBar progressBar;

    @BindView(R.id.brochure_info_dialog_versionname)
    TextView versionName;

    @BindView(R.id.brochure_info_dialog_date_size)
    TextView dateAndSize;

    @BindView(R.id.info_dialog_submit_button)
    AppCompatButton submitButton;

    @BindView(R.id.info_dialog_preview_background)
    ImageView previewBackground;

    @BindView(R.id.brochure_info_dialog_root)
    RelativeLayout root;

    @BindView(R.id.info_dialog_preview_background_gradient)
    ImageView previewBackgroundGradient;

    /**
     * Kept in a field so onDestroy cancels the very request started in onCreate.
     */
    protected Target picassoTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        presenter = new BrochureDialogPresenter(this);

        // The layout is set before super.onCreate and before setColorOnProgressbar, which reads
        // progressBar and so needs the view in place.
        setContentView();

        super.onCreate(savedInstanceState);

        initToolbar();

        setColorOnProgressbar();

        // The presenter must hold the init values before getPreviewUrl is asked for below.
        presenter.saveInitValues(getIntent().getStringExtra("initValues"));

        picassoTarget = createPicassoTarget();

        new ImageDownloader().load(this, presenter.getPreviewUrl(), picassoTarget);
    }

    @Override
    public void goBack() {
        finish();
    }

    private Target createPicassoTarget() {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The label decision follows the measuring; its result comes back through
                // labelSubmitButtonWithDownloadText or labelSubmitButtonWithGoOnText.
                presenter.measureBitmap(bitmap);
                presenter.getLabelingDownloadButton(FirebaseHelper.getToken());
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed load is only logged, so the button keeps the label from the layout.
                getLogger().error(e);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }

    /**
     * Overridable hook; any replacement layout still needs the ids bound in the view binding.
     */
    protected void setContentView() {
        setContentView(R.layout.brochure_info_dialog);
    }


    @Override
    public void notifyUser() {
    }

    @Override
    public void labelSubmitButtonWithDownloadText() {
        // The presenter may call from a background thread, so every view update in these setters
        // goes through doOnUiThread.
        doOnUiThread(() -> {
            submitButton.setText(submitButtonLabeldownLoad);
        });
    }

    @Override
    public void labelSubmitButtonWithGoOnText() {

        doOnUiThread(() -> {
            submitButton.setText(submitButtonLabelGoOn);
        });
    }

    @Override
    public void setVersionName(String versionName) {

        doOnUiThread(() -> {
            this.versionName.setText(versionName);
        });
    }

    @Override
    public void setDateAndSize(String dateAndSize) {

        doOnUiThread(() -> {
            this.dateAndSize.setText(dateAndSize);
        });
    }

    @Override
    public void setPreviewIntoLayout(Bitmap previewImage) {

        // The progress bar stays visible until the thumbnail callback hides it.
        getUiHelper().showView(progressBar);

        // Reads the preview URL at the nested path data → pageList → "1" → previewUrl of the
        // presenter's config map.
        String url = UtilsMap.getString("data", "pageList", "1", "previewUrl", presenter.getAndroidConfigMap());

        new EpaperPreviewMaker().downloadThumb(this, previewBackground, previewBackgroundGradient, url, aVoid -> {
            doOnUiThread(() -> {
                getUiHelper().hide(progressBar);
            });
        });

        // The brochure list starts loading right away and does not wait for the thumbnail.
        postLayoutOperations();
    }

    protected void postLayoutOperations(){
        // A presenter with a null view is used only to pull the brochure ids out of the config
        // map; each result comes back through finished.
        new BrochurePreviewMaker(this, this).start(new BrochureDialogPresenter(null).getBrochureIdsAsList(presenter.getAndroidConfigMap()));
    }

    @Override
    public void onDestroy() {

        // Cancelling stops the target from calling the presenter after the activity is gone.
        new ImageDownloader().cancelRequest(this, picassoTarget);

        super.onDestroy();
    }

    @OnClick(R.id.info_dialog_submit_button)
    @Optional
    public void initDownloadButton() {
        // Passing both the shown text and the download label lets the presenter tell which state
        // the button was in.
        presenter.submitButtonClicked(submitButton.getText().toString(), submitButtonLabeldownLoad);
    }

    protected void setColorOnProgressbar(){
        getUiHelper().setColorOnDrawable(progressBar.getIndeterminateDrawable(), getUiHelper().getColor(this, R.color.mainColor));
    }

    @Override
    public void taskFinished() {
    }

    /**
     * A non-null brochure adds one row on the UI thread; null shows an error toast. The progress
     * dialog is hidden in both cases.
     */
    @Override
    public void finished(Brochure brochure) {

        if(brochure != null) {

            doOnUiThread(() -> {
                integrateInLayout(brochure);
            });
        }
        else {
            SystemInterface.showToast(this, getResources().getString(R.string.brochure_info_dialog_error_loading_list), Toast.LENGTH_SHORT);
        }

        hideProgressDialog();

    }

    private void integrateInLayout(Brochure brochure) {

        LinearLayout contentWrapper = root.findViewById(R.id.brochure_content_wrapper);

        RelativeLayout entry = new RelativeLayout(this);
        entry.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        SystemInterface.inflateLayout(this, R.layout.brochure_element_entry, entry);

        ImageView img = entry.findViewById(R.id.brochure_element_image);
        img.setImageBitmap(brochure.getPreview());

        TextView edition = entry.findViewById(R.id.brochure_element_infos_name);
        edition.setText(brochure.getEdition());

        TextView dateAndSize = entry.findViewById(R.id.brochure_element_infos_date_size);
        // Joins date and size, e.g. a size of 12 is shown as the date followed by " | 12 MB".
        dateAndSize.setText(brochure.getDate() + " | " + brochure.getDataSize() + " MB");

        SwitchCompat toogle = entry.findViewById(R.id.brochure_element_infos_toogle);
        // Rows start unchecked, and the listener is attached only afterwards, so this initial
        // state never calls addIssue or removeIssue.
        toogle.setChecked(false);
        setOnChangeListener(toogle, brochure.getIssueId());

        contentWrapper.addView(entry);
    }

    private void setOnChangeListener(SwitchCompat toogle, final String issueId) {
        // Checking adds the issue id to the presenter's selection, unchecking removes it again.
        toogle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(isChecked){
                presenter.addIssue(issueId);
            }
            else {
                presenter.removeIssue(issueId);
            }
        });
    }

}
