package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Settings the library keeps to itself, in preferences private to the app.
 */
public class SecureSettingsRepo {

    private static final String KEY_INSTALLATION_ID = "installationId";

    private final SharedPreferences preferences;

    @Inject
    public SecureSettingsRepo(Context context) {
        preferences = context.getSharedPreferences("de.daltalix.lib.iomb.settings", Context.MODE_PRIVATE);
    }

    /**
     * A random identifier of this installation, made on first use and kept from then on.
     */
    public synchronized String getInstallationId() {
        // The lock keeps two first calls from making two different identifiers. apply updates
        // memory at once, so the next call reads this value. Clearing the app's data yields a new
        // one.
        String installationId = preferences.getString(KEY_INSTALLATION_ID, null);
        if (installationId == null) {
            installationId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_INSTALLATION_ID, installationId).apply();
        }
        return installationId;
    }
}
