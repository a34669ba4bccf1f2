package de.pelsavia.framework.core.config.models;

import android.text.TextUtils;

import de.pelsavia.framework.utility.SharedPrefsController;

/**
 * The config's welcome page, shown once per URL at start.
 */
public class WelcomeScreen {

    /**
     * Only the last shown URL is kept, so switching back to an earlier URL shows it again.
     */
    private static final String SHOWN_URL_KEY = "WELCOME_SCREEN_SHOWN_URL";

    public String url;

    /**
     * True when the config names a welcome page that was not shown yet; the page then counts as
     * shown, so a new URL in the config shows again.
     */
    public static synchronized boolean shouldShow() {
        WelcomeScreen welcomeScreen = FcmsConfig.get().welcomeScreen;
        if (welcomeScreen == null || TextUtils.isEmpty(welcomeScreen.url)) {
            return false;
        }
        SharedPrefsController prefs = SharedPrefsController.getInstance();
        if (welcomeScreen.url.equals(prefs.readValue(SHOWN_URL_KEY))) {
            return false;
        }
        // Stored before returning true, so each URL yields true only once, even if showing the
        // page then fails.
        prefs.writeValue(SHOWN_URL_KEY, welcomeScreen.url);
        return true;
    }
}
