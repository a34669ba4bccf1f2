/*
 * Posts runnables to one Handler on the main looper, created when the class loads, so posted work
 * runs on the main thread in queue order.
 */
package de.pelsavia.framework.module.ereader.nativeApi;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class Poster {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Poster() {
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The delay comes first here, unlike in Handler.postDelayed.
     */
    public static void postDelayed(long milliSeconds, Runnable runnable) {
        handler.postDelayed(runnable, milliSeconds);
    }
}
