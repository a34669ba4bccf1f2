package de.pelsavia.framework.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import de.pelsavia.framework.core.analytics.Logger;

/**
 * Watches the memory the reader's images use.
 */
public class MemoryCounselor {

    /** Share of the VM's maximum heap from which memory counts as critical. */
    private static final double CRITICAL_HEAP_SHARE = 0.8d;

    private MemoryCounselor() {
    }

    /**
     * When memory is critical (the system reports low memory or the heap is over 80 % of its
     * maximum), Glide's memory cache is cleared (on the main thread).
     *
     * @return whether memory was critical
     */
    public static boolean clearGlideMemoryIfCritical(Activity activity) {
        if (activity == null) {
            return false;
        }
        Runtime runtime = Runtime.getRuntime();
        // The heap in use is allocated minus free. With a 256 MB maximum, critical starts above
        // 204.8 MB.
        long used = runtime.totalMemory() - runtime.freeMemory();
        boolean critical = used > runtime.maxMemory() * CRITICAL_HEAP_SHARE;

        // lowMemory is the system-wide flag, so memory also counts as critical when only the
        // device is short.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            critical = critical || info.lowMemory;
        }

        if (critical) {
            Logger.getLogger(MemoryCounselor.class).info("Speicher kritisch, leere Glide-Cache");
            // Glide's clearMemory must run on the main thread. From other threads it is posted, so
            // it runs after this method has already returned true.
            Runnable clear = () -> Glide.get(activity).clearMemory();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                clear.run();
            } else {
                new Handler(Looper.getMainLooper()).post(clear);
            }
        }
        return critical;
    }
}
