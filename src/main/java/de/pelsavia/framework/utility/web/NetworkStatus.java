package de.pelsavia.framework.utility.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.pelsavia.framework.core.analytics.Logger;

/**
 * The device's network connection.
 */
public class NetworkStatus {

    /**
     * Volatile because refresh may run on any thread and the flag is read without a lock. It
     * starts false, so the first refresh that finds a connection logs "online".
     */
    private static volatile boolean online = false;

    private NetworkStatus() {
    }

    /**
     * Reads the current connection from the system (as GlobalState.isOnline() does on each call)
     * and logs it, e.g. when a push message wakes the app.
     */
    public static void refresh(Context context) {
        boolean connected = false;
        // Any failure in the lookup only gets logged and counts as offline, because connected
        // stays false.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            connected = network != null && network.isConnected();
        } catch (Exception e) {
            Logger.getLogger(NetworkStatus.class).error(e);
        }
        // Logs only a change of state, so repeated refreshes with the same result stay quiet.
        if (connected != online) {
            Logger.getLogger(NetworkStatus.class).info("Netzwerk: " + (connected ? "online" : "offline"));
        }
        online = connected;
    }
}
