package de.pelsavia.framework.module.push.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.pelsavia.framework.core.analytics.Logger;

/**
 * Checks that Google Play services can be used; when they are missing or outdated and the user can
 * fix it, Google's dialog for that is shown.
 */
public class GooglePlayServicesHelper {

    /**
     * Request code the dialog's result comes back with in the activity's onActivityResult.
     */
    private static final int REQUEST_RESOLUTION = 9000;

    /**
     * @return true when Play services are available
     */
    public boolean check(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        Logger.getLogger(GooglePlayServicesHelper.class).info("Google Play Services nicht verfügbar: " + result);
        // Only errors the user can fix get a dialog; for the others the method just returns false.
        if (availability.isUserResolvableError(result)) {
            Dialog dialog = availability.getErrorDialog(activity, result, REQUEST_RESOLUTION);
            // getErrorDialog can return null, so the dialog is shown only when there is one.
            if (dialog != null) {
                dialog.show();
            }
        }
        // false also while the dialog is showing; the caller has to check again after the user
        // acted.
        return false;
    }
}
