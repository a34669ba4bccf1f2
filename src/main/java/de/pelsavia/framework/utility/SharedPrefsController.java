package de.pelsavia.framework.utility;

import android.content.Context;
import android.content.SharedPreferences;

import de.pelsavia.framework.core.app.ApplicationWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's own settings and state, kept in the SharedPreferences file "fcms_prefs" (values as
 * text, keyed by the enum constant's name or the given text), and the register of saved e-papers
 * (id -> folder path) in the file "fcms_epaper_paths".
 * Takes the context from the running ApplicationWrapper, so it is usable from its onCreate on.
 */
public class SharedPrefsController extends BasicClass {

    /**
     * These are file names, so changing them loses every stored value.
     */
    public static final String PREFS_NAME = "fcms_prefs";
    public static final String EPAPER_PATHS_NAME = "fcms_epaper_paths";

    /**
     * This is the prefix of a plain key in fcms_prefs, e.g. e-paper 42 gives
     * "FULL_PDF_FILE_NAME_42".
     */
    private static final String FULL_PDF_FILE_NAME = "FULL_PDF_FILE_NAME_";

    /**
     * It is created on the first getInstance and then kept for the process, bound to the
     * application context.
     */
    private static SharedPrefsController instance;

    /** App-wide keys. */
    public enum GlobalePrefs {
        /** badge id set by the web page ("int" as text) */
        BADGE_CHANGER_ID,
        /** host (and port) of the back end, e.g. "localhost:8443/"; replaces the built-in one */
        BASE_URL,
        /** time of the last offline caching (millis as text) */
        BIB_OFFLINE_CACHING,
        /**
         * Constant names are the stored keys, so renaming one loses its stored value. Their order
         * does not matter.
         */
        CURRENTEPAPER_DATA,
        DATA_TRACKING,
        EPAPER_BOOKMARK_SYNCTIME,
        EPAPER_BOOKMARK_SYNC_ALLOWANCE,
        EPAPER_INTERACTIVE_LAYER,
        EPAPER_INTERACTIVE_LAYER_APP_VERSIONCODE,
        /** e-mail addresses a free trial was ordered for (string set) */
        HAS_FREE_TRIAL,
        SHOULD_RESTART_CMP
    }

    /** Push tokens. */
    public enum Fcm {
        /**
         * As with GlobalePrefs, the name is the key in fcms_prefs.
         */
        PUSH_TOKEN,
        AUTO_DOWNLOAD_TOKEN
    }

    /** Times of the e-mail confirmation checks (used by their name()). */
    public enum Onboarding {
        /**
         * These names are keys in fcms_prefs as well.
         */
        FIRST_EMAIL_CONFIRM_CHECK,
        LAST_EMAIL_CONFIRM_CHECK
    }

    private final SharedPreferences prefs;
    private final SharedPreferences epaperPaths;

    private SharedPrefsController(Context context) {
        // The files are separate, so the register's getAll sees only id entries.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.epaperPaths = context.getSharedPreferences(EPAPER_PATHS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsController getInstance() {
        if (instance == null) {
            ApplicationWrapper application = ApplicationWrapper.getInstance();
            // This fails instead of caching a controller without context. A later call, once the
            // app exists, succeeds.
            if (application == null) {
                throw new IllegalStateException("SharedPrefsController: die App ist noch nicht erzeugt");
            }
            instance = new SharedPrefsController(application);
        }
        return instance;
    }

    // Werte ------------------------------------------------------------------------------------

    /**
     * @return the stored text, null when there is none
     */
    public String readValue(String key) {
        // getString throws ClassCastException when the key holds a string set, e.g. one written by
        // writeStringSet.
        return prefs.getString(key, null);
    }

    public String readValue(GlobalePrefs key) {
        return readValue(key.name());
    }

    public String readValue(Fcm key) {
        return readValue(key.name());
    }

    /**
     * @param value null removes the entry
     */
    public void writeValue(String key, String value) {
        if (value == null) {
            // apply writes in the background, but the in-memory value changes at once, so a
            // following read sees it.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void writeValue(GlobalePrefs key, String value) {
        writeValue(key.name(), value);
    }

    /**
     * Stored as "true"/"false", so readValue gives it back as text.
     */
    public void writeValue(GlobalePrefs key, boolean value) {
        // true is stored as "true", so readers compare with that text.
        writeValue(key.name(), String.valueOf(value));
    }

    public void writeValue(Fcm key, String value) {
        writeValue(key.name(), value);
    }

    public boolean contains(GlobalePrefs key) {
        return prefs.contains(key.name());
    }

    public Set<String> readStringSet(GlobalePrefs key, Set<String> defaultValue) {
        Set<String> stored = prefs.getStringSet(key.name(), null);
        // a copy, since the set SharedPreferences returns must not be changed
        return stored == null ? defaultValue : new HashSet<>(stored);
    }

    public void writeStringSet(GlobalePrefs key, Set<String> value) {
        // A copy is stored, so later changes to the caller's set are not written. Null removes the
        // key.
        prefs.edit().putStringSet(key.name(), value == null ? null : new HashSet<>(value)).apply();
    }

    // gespeicherte ePaper ----------------------------------------------------------------------

    /**
     * @return the folder of the saved e-paper, null when it is not saved
     */
    public String readEpaperPath(int epaperId) {
        // The key is the id as decimal text, e.g. 42 becomes "42", and getSavedEpaperPaths parses
        // it back.
        return epaperPaths.getString(String.valueOf(epaperId), null);
    }

    public void writeEpaperPath(int epaperId, String path) {
        // An existing entry for the id is replaced.
        epaperPaths.edit().putString(String.valueOf(epaperId), path).apply();
    }

    public void removeEpaperPath(int epaperId) {
        epaperPaths.edit().remove(String.valueOf(epaperId)).apply();
    }

    /**
     * Raw type because callers read it as HashMap&lt;Integer, String&gt; (id -> folder); the keys
     * are Integer.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public HashMap getSavedEpaperPaths() {
        // A fresh map is built on each call, so changing it does not touch the stored register.
        HashMap<Integer, String> paths = new HashMap<>();
        for (Map.Entry<String, ?> entry : epaperPaths.getAll().entrySet()) {
            try {
                // A key that is no number is logged and skipped, and a non-text value becomes its
                // String.valueOf form.
                paths.put(Integer.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            } catch (NumberFormatException e) {
                getLogger().error(e);
            }
        }
        return paths;
    }

    /**
     * @return the file name stored for the whole-issue PDF of the e-paper, null when none is
     */
    public String getFullPdfFileName(int epaperId) {
        // This is read from fcms_prefs, not the e-paper register, so removeEpaperPath leaves it in
        // place.
        return readValue(FULL_PDF_FILE_NAME + epaperId);
    }
}
