package de.pelsavia.framework.module.brochure;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * The dialog shown before an issue is opened (View), with its cover, its data and its brochures
 * to choose, and what fills it and opens the issue (Presenter).
 */
public interface EpaperOpeningDialogMvp {

    interface View {

        void goBack();

        /**
         * Download is for an issue not yet on the device. Go on is for one that is saved already.
         */
        void labelSubmitButtonWithDownloadText();

        void labelSubmitButtonWithGoOnText();

        void setVersionName(String versionName);

        void setDateAndSize(String dateAndSize);

        void setPreviewIntoLayout(Bitmap previewImage);
    }

    interface Presenter {

        /**
         * @param json InitValues of the issue plus its data ("androidConfig": the answer of
         *             epaper/&lt;id&gt;/getAndroidConfig)
         */
        void saveInitValues(String json);

        String getPreviewUrl();

        void measureBitmap(Bitmap bitmap);

        void getLabelingDownloadButton(String firebaseToken);

        Map<String, Object> getAndroidConfigMap();

        /**
         * The labels are equal when the issue will be downloaded. Only then do the chosen
         * brochures go with it.
         */
        void submitButtonClicked(String currentLabel, String downloadLabel);

        /**
         * addIssue and removeIssue keep the brochures the user ticked.
         */
        void addIssue(String issueId);

        void removeIssue(String issueId);
    }
}
