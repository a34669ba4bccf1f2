package de.pelsavia.framework.module.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;

import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.webapp.ka.news.R;

/**
 * Brochure settings of the kiosk and e-paper settings (2007): whether the brochures of an issue
 * are downloaded with the issue when it is downloaded automatically. The app knows no list of
 * editions, so the choice holds for every edition.
 */
public class BrochureSettingsActivity extends BasePreferenceActivity {

    /**
     * isBrochureSubscribed reads this key from the default SharedPreferences, and an absent value
     * counts as false.
     */
    static final String KEY_BROCHURE_DOWNLOAD = "settings_brochure_download";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_brochure);
    }

    /**
     * @return true when the user wants the brochures of the edition's issues (false for an issue
     * without edition)
     */
    public static boolean isBrochureSubscribed(Integer editionId) {
        // Null before the application exists, and then the answer is false rather than a crash.
        ApplicationWrapper application = ApplicationWrapper.getInstance();
        // Only whether editionId is null matters. Its value is not part of the key.
        return editionId != null && application != null
                && PreferenceManager.getDefaultSharedPreferences(application).getBoolean(KEY_BROCHURE_DOWNLOAD, false);
    }

    @Override
    public void goBack() {
        finish();
    }
}
