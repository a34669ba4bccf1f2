package de.pelsavia.webapp.ka.news;

import android.content.Context;

import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.framework.utility.SharedPrefsController;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.backend.Backend;

/**
 * The application of every Robolectric run (robolectric.properties): the app's own
 * ApplicationWrapper, after the host's part. The back-end stand-in runs (one per class loader,
 * reset for each test and serving its config, stubs/standin/backend/android.json) and the
 * app's BASE_URL setting points at it before the app starts, so no outside host is called; an
 * uncaught exception is printed, as the device's platform handler would take it.
 */
public class StandinApplication extends ApplicationWrapper {

    @Override
    public void onCreate() {
        // A device always has the platform's handler for uncaught exceptions, which Crashlytics
        // hands them on to; without one it ends the JVM (e.g. on Firebase Sessions' service
        // binding, which Robolectric answers with no binder).
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        Backend backend = backend();
        backend.reset();
        // commit writes the value before super.onCreate() reads the base URL.
        getSharedPreferences(SharedPrefsController.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefsController.GlobalePrefs.BASE_URL.name(), backend.baseUrl()).commit();
        super.onCreate();
    }

    /** @return the running back-end stand-in */
    public static Backend backend() {
        try {
            // A failing start is turned into an unchecked exception so callers need no throws
            // clause.
            return Backend.shared().start();
        } catch (Exception e) {
            throw new IllegalStateException("Back-end stand-in does not start", e);
        }
    }

    /** @return the app config the stand-in serves by default */
    public static String config() {
        try (InputStream in = new FileInputStream(Backend.CONFIG_FILE);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // "\\A" reads the whole file as one token; an empty file throws and is reported as
            // missing.
            return scanner.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(Backend.CONFIG_FILE + " missing", e);
        }
    }
}
