package de.pelsavia.framework.module.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.webapp.ka.news.R;

/**
 * Dark mode choice of the profile: light, dark or as the system has it. The choice is stored with
 * the other settings (one radio entry each) and applied to the app's screens at once and on every
 * start (applyNightMode).
 */
public class DarkModeActivity extends BasePreferenceActivity {

    /**
     * There is one boolean per choice. applyNightMode checks dark before light, so if both were
     * set, dark wins.
     */
    static final String KEY_LIGHT = "settings_darkmode_light";
    static final String KEY_DARK = "settings_darkmode_dark";
    static final String KEY_SYSTEM = "settings_darkmode_system";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_darkmode);

        // Acts as a radio group: the tapped entry stays checked, the others are cleared.
        Preference.OnPreferenceClickListener listener = preference -> {
            // The cast requires all three keys to be check boxes in settings_darkmode.
            for (String key : new String[]{KEY_LIGHT, KEY_DARK, KEY_SYSTEM}) {
                ((CheckBoxPreference) findPreference(key)).setChecked(key.equals(preference.getKey()));
            }
            // This runs after the boxes were stored, so the new choice takes effect right away.
            applyNightMode(this);
            return true;
        };
        for (String key : new String[]{KEY_LIGHT, KEY_DARK, KEY_SYSTEM}) {
            findPreference(key).setOnPreferenceClickListener(listener);
        }
    }

    /**
     * Sets the stored choice as the night mode of the app's screens; nothing stored follows the
     * system.
     */
    public static void applyNightMode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A checked system entry gives the same result as nothing stored.
        int mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        if (preferences.getBoolean(KEY_DARK, false)) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else if (preferences.getBoolean(KEY_LIGHT, false)) {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    @Override
    public void goBack() {
        finish();
    }
}
