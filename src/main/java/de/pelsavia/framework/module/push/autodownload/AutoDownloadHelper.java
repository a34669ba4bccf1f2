package de.pelsavia.framework.module.push.autodownload;

import android.preference.PreferenceManager;

import de.pelsavia.framework.core.app.ApplicationWrapper;

/**
 * The user's auto-download settings (default SharedPreferences).
 */
public class AutoDownloadHelper {

    /** Setting "download only on Wi-Fi" (boolean, default off). */
    public static final String WIFI_ONLY_KEY = "settings_autodownload_wifi_only";

    /**
     * @return true when background downloads shall wait for Wi-Fi
     */
    public boolean isWifi() {
        // Without an application instance the setting reads as off, so downloads do not wait for
        // Wi-Fi.
        ApplicationWrapper application = ApplicationWrapper.getInstance();
        return application != null
                && PreferenceManager.getDefaultSharedPreferences(application).getBoolean(WIFI_ONLY_KEY, false);
    }
}
