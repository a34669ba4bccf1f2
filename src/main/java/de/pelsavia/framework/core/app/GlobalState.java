package de.pelsavia.framework.core.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Process-wide state: network state, offline-cache mode, login state and the last pause time.
 */
public class GlobalState implements GlobalStateRepo {

    /**
     * One instance for the process, created with the class.
     */
    private static final GlobalState instance = new GlobalState();

    private Context context;
    /**
     * Volatile because these flags are written and read on different threads, e.g. the login state
     * by the session refresher.
     */
    private volatile boolean useOfflineCache = false;
    private volatile boolean logged = false;
    private volatile long lastOnPauseTime = 0;

    private GlobalState() {
    }

    public static GlobalState getInstance() {
        return instance;
    }

    /**
     * Called by ApplicationWrapper.onCreate; the network state is read through this context.
     */
    void init(Context context) {
        // The application context is kept, so this process-wide object holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the system for the active network each time, so it is current on every call.
     */
    public boolean isOnline() {
        // Before init there is no context, and the app counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null; a network that is only connecting counts as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Online and not browsing the offline cache.
     */
    public boolean isAlwaysOnline() {
        return isOnline() && !useOfflineCache;
    }

    /**
     * True once the user chose to browse the offline cache (offline dialog, fcmsapp://offlineCache).
     */
    public boolean useOfflineCache() {
        return useOfflineCache;
    }

    public void setUseOfflineCache(boolean useOfflineCache) {
        this.useOfflineCache = useOfflineCache;
    }

    /**
     * The login state the last session answer reported.
     */
    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    @Override
    public long getLastOnPauseTime() {
        return lastOnPauseTime;
    }

    void setLastOnPauseTime(long lastOnPauseTime) {
        this.lastOnPauseTime = lastOnPauseTime;
    }
}
