/*
 * Keeps the Firebase messaging token in shared preferences in step with whether push is needed.
 * Push counts as needed when any push service is enabled or the "autodownload" property is set.
 * init applies that rule: it turns FCM auto-init on or off, then either fetches and stores the
 * current token or deletes it. storeToken stores a token under the same rule and reports a changed
 * token to the F-CMS. getToken is the read side that other classes use.
 */
package de.pelsavia.framework.module.push.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.messaging.FirebaseMessaging;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.web.webservice.FcmsWebservice;

import needle.Needle;

public class FirebaseHelper {

    /**
     * The push token wins over the auto-download token. If both are empty the result is "", never
     * null, so callers can compare it without a null check.
     */
    public static String getToken() {

        String pushToken = SharedPrefsController.getInstance().readValue(
                SharedPrefsController.Fcm.PUSH_TOKEN);
        if (!TextUtils.isEmpty(pushToken)) return pushToken;

        String autoDownloadToken = SharedPrefsController.getInstance().readValue(
                SharedPrefsController.Fcm.AUTO_DOWNLOAD_TOKEN);
        if (!TextUtils.isEmpty(autoDownloadToken)) return autoDownloadToken;

        return "";
    }

    public static void init(Context context) {

        // This is the same rule storeToken applies, so a token is kept only while it is needed.
        boolean enablePush = new PushServicesHelper().arePushServicesEnabled()
                || FcmsProperties.getInstance().getBool("autodownload");

        // Auto Init nur, wenn ein Push-Dienst oder der AutoDownload aktiv ist
        FirebaseMessaging.getInstance().setAutoInitEnabled(enablePush);

        if (enablePush) {
            // Fetching the token is asynchronous. On success it goes through storeToken, which may
            // also report a change to the F-CMS.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(newToken -> storeToken(context, newToken))
                    .addOnFailureListener(commit -> getLogger().error("Fehler beim Laden des Firebase Tokens. Fehlermeldung: " + commit.getMessage()));
        } else deleteToken();
    }

    private static void deleteToken() {

        // The deletion runs on a Needle background thread. It deletes the Firebase token and then
        // clears both stored token slots.
        SharedPrefsController sprfAltern = SharedPrefsController.getInstance();

        Needle.onBackgroundThread().execute(() -> {
            FirebaseMessaging.getInstance().deleteToken();
            sprfAltern.writeValue(SharedPrefsController.Fcm.AUTO_DOWNLOAD_TOKEN, null);
            sprfAltern.writeValue(SharedPrefsController.Fcm.PUSH_TOKEN, null);
        });
    }

    /**
     * When push is disabled, the call does nothing. Otherwise the token is always written to the
     * push slot, and a change is reported only when both tokens are non-empty and differ. A first
     * token with nothing stored is saved without a report. Stored "a" followed by new "b" is
     * reported as a change.
     */
    public static void storeToken(Context context, String newToken) {

        boolean enablePush = new PushServicesHelper().arePushServicesEnabled()
                || FcmsProperties.getInstance().getBool("autodownload");

        if (enablePush) {
            String oldToken = getToken();
            if (!TextUtils.isEmpty(oldToken) && !TextUtils.isEmpty(newToken) && !oldToken.equals(newToken)) {
                // Geänderten Token an das F-CMS melden
                FcmsWebservice webservice = new FcmsWebservice();
                webservice.call(response -> {
                    // The F-CMS counts the change as successful when the response's data carries
                    // status 1. The result is only logged.
                    if (response != null && response.getData() != null)
                        getLogger().debug("new firebase token sent to fcms. Success: " + (response.getData().optInt("status") == 1));
                }, "apnsphp_subscription", "changeToken", "0", ImmutableMap.of("os", "android", "oldToken", oldToken, "newToken", newToken));

                getLogger().debug("Token wurde aktualisiert");
            }

            // The webservice call is asynchronous, so the new token is written here before any
            // response arrives, whether or not the report succeeds.
            SharedPrefsController.getInstance().writeValue(SharedPrefsController.Fcm.PUSH_TOKEN, newToken);
        }
    }

    private static Logger getLogger() { return Logger.getLogger(FirebaseHelper.class); }
}
