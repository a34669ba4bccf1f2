package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * The token the measurement server hands out in its answer. It is sent with the client block until
 * it is replaced or cleared (ClearProofToken clears it when the app goes to the background).
 */
public class ProofToken {

    private static final String KEY = "proofToken";

    private final SharedPreferences preferences;

    @Inject
    public ProofToken(Context context) {
        preferences = context.getSharedPreferences("de.daltalix.lib.iomb.prooftoken", Context.MODE_PRIVATE);
    }

    /**
     * The current token, or null if there is none.
     */
    public String get() {
        return preferences.getString(KEY, null);
    }

    public void update(String token) {
        // apply writes to disk later but updates memory at once, so get sees the token right away.
        // Passing null removes the key, like clear.
        preferences.edit().putString(KEY, token).apply();
    }

    public void clear() {
        preferences.edit().remove(KEY).apply();
    }
}
