package de.pelsavia.framework.module.settings;

import android.os.Bundle;

import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.webapp.ka.news.R;

/**
 * Auto-download settings of the kiosk and e-paper settings (2005): whether automatic downloads
 * wait for Wi-Fi (stored under AutoDownloadHelper.WIFI_ONLY_KEY, which the download reads).
 */
public class AutoDownloadSettingsActivity extends BasePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen comes entirely from the XML resource, and its preferences persist in the
        // default SharedPreferences.
        addPreferencesFromResource(R.xml.settings_autodownload);
    }

    @Override
    public void goBack() {
        finish();
    }
}
