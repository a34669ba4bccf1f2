package de.pelsavia.framework.utility;

import android.content.Context;
import android.preference.PreferenceManager;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.webapp.ka.news.R;

/**
 * Settings at start: writes the defaults of the settings screens into the default
 * SharedPreferences (only keys that have no value yet), so code reading them before the screen
 * was ever opened (e.g. FileSystemHelper's storage choice) sees the same defaults.
 */
public class SettingService {

    private SettingService() {
    }

    public static void init(Context context) {
        try {
            // With readAgain false the XML is applied only until it has been applied once, and
            // existing user values are never overwritten. Only settings_space is covered.
            PreferenceManager.setDefaultValues(context.getApplicationContext(), R.xml.settings_space, false);
        } catch (Exception e) {
            Logger.getLogger(SettingService.class).error(e);
        }
    }
}
