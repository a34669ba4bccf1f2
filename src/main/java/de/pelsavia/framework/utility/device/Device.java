package de.pelsavia.framework.utility.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import de.pelsavia.framework.utility.SharedPrefsController;

import java.util.UUID;

/**
 * What kind of device the app runs on: phone or tablet, orientation, and its id.
 */
public class Device {

    /** Smallest screen width (dp) from which the device counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static final String DEVICE_ID_KEY = "DEVICE_ID";

    private static Device instance;

    private Context context;
    /**
     * Counts as a phone until init has run.
     */
    private boolean phone = true;

    private Device() {
    }

    public static synchronized Device getInstance() {
        if (instance == null) {
            instance = new Device();
        }
        return instance;
    }

    public void init(Context context, DisplayMetrics displayMetrics) {
        // The application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        int smallestWidthDp = this.context.getResources().getConfiguration().smallestScreenWidthDp;
        // Used when the configuration has no smallest width. For example, 1080 x 1920 px at
        // density 2.625 gives 411 dp, which counts as a phone.
        if (smallestWidthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED && displayMetrics != null && displayMetrics.density > 0) {
            smallestWidthDp = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / displayMetrics.density);
        }
        this.phone = smallestWidthDp < TABLET_MIN_WIDTH_DP;
    }

    /**
     * @return false on tablets (smallest width of 600 dp or more)
     */
    public boolean isPhone() {
        return phone;
    }

    public boolean isLandscape() {
        // Before init, the system configuration is used instead.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return the device's Android id, or (where there is none) a random id made once and kept
     */
    public static String id(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null or empty, in which case the stored id is used.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPrefsController prefs = SharedPrefsController.getInstance();
        id = prefs.readValue(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(id)) {
            // Made only when none is stored yet, then kept, so later calls return the same id.
            id = UUID.randomUUID().toString();
            prefs.writeValue(DEVICE_ID_KEY, id);
        }
        return id;
    }
}
