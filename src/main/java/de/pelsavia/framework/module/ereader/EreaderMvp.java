package de.pelsavia.framework.module.ereader;

import java.util.List;

/**
 * The reader screen (View) and what decides which issue it opens on which page (Presenter).
 */
public interface EreaderMvp {

    interface View {

        /**
         * relatedIssues holds brochure ids as text, like InitValues.relatedIssueIds.
         */
        void insertInitValues(int initPage, List<String> relatedIssues);

        /**
         * Takes the numeric id, while InitValues keeps it as text.
         */
        void open(int epaperId);

        Presenter getEreaderPresenter();

        /**
         * Shows the message and leaves the reader.
         */
        void onDownloadFailed(String message);
    }

    interface Presenter {

        /**
         * @param json the screen's init values (InitValues), null when none were given
         */
        void saveInitValues(String json);

        /**
         * Drops the related issues (brochures) that can't or needn't be loaded.
         */
        void checkRelatedIssueList();

        /**
         * @param prefsValue the saved reader state (EreaderBundle), null when there is none
         */
        void saveEreaderBundle(String prefsValue);

        /**
         * Tells the view the page to open and the related issues.
         */
        void evalInitValues();

        /**
         * Tells the view the issue to open; without one the view leaves with a message.
         */
        void startOpenEreader();
    }
}
