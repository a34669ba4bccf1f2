// Stand-in for the AppsFlyer SDK, which no registry serves: keeps whether the SDK is stopped (the
// user refused consent) or started, and the push token for uninstall measurement. It sends nothing:
// no outside host is called.
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean stopped = false;
    private boolean started = false;
    private String uninstallToken;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Starts measuring, unless the SDK is stopped. */
    public synchronized void start(Context context) {
        if (!stopped) {
            started = true;
        }
    }

    /** stop(true) stops measuring and blocks start; stop(false) lifts that again. */
    public synchronized void stop(boolean shouldStop, Context context) {
        stopped = shouldStop;
        if (shouldStop) {
            started = false;
        }
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    /** Whether measuring runs: started and not stopped since (for tests). */
    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }
}
