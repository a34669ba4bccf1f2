package de.pelsavia.framework.module.ereader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Throttles repeated events: per key, only the first call within a time window runs
 * (runFirst), or only the last one, once the window after it has passed (runLast).
 */
public class EventOmitter {

    /**
     * One shared instance, so a key throttles calls from all callers alike.
     */
    private static final EventOmitter instance = new EventOmitter();

    /** per key: uptime of the last call that ran */
    private final Map<String, Long> lastRun = new HashMap<>();
    /** per key: the call runLast will run */
    private final Map<String, Runnable> pending = new HashMap<>();
    /**
     * Bound to the main looper, so runLast runnables run on the main thread whichever thread
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventOmitter get() {
        return instance;
    }

    /**
     * Runs the runnable at once on the calling thread, unless a call under the same key ran less
     * than ms milliseconds ago; then it is dropped. A clock reading before the last run (a clock
     * that was reset, as in test runs) lets the call run.
     */
    public void runFirst(String key, Runnable runnable, long ms) {
        // Uptime does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        synchronized (lastRun) {
            Long last = lastRun.get(key);
            // A dropped call does not move the window, which stays at the last call that ran.
            // Example: with ms 500 and a run at 0, a call at 300 is dropped and a call at 600
            // runs.
            if (last != null && now >= last && now - last < ms) {
                return;
            }
            lastRun.put(key, now);
        }
        // Runs outside the lock, so other threads are not held while the runnable works.
        runnable.run();
    }

    /**
     * Runs the runnable ms milliseconds later on the main thread, unless another call under the
     * same key comes before; that one then takes its place.
     */
    public void runLast(String key, Runnable runnable, long ms) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // A replaced or cleared call whose removal came too late may still be run;
                    // this check drops it.
                    if (pending.get(key) != this) {
                        return;
                    }
                    pending.remove(key);
                }
                // Runs outside the lock, so the runnable may itself call runLast under the same
                // key.
                runnable.run();
            }
        };
        synchronized (pending) {
            Runnable previous = pending.put(key, run);
            if (previous != null) {
                handler.removeCallbacks(previous);
            }
        }
        // Posted only after the map holds it, so the check in run() finds it.
        handler.postDelayed(run, ms);
    }

    /**
     * Forgets all past runs and drops the calls runLast has not run yet.
     */
    public void clear() {
        synchronized (pending) {
            for (Runnable run : pending.values()) {
                handler.removeCallbacks(run);
            }
            pending.clear();
        }
        synchronized (lastRun) {
            lastRun.clear();
        }
    }
}
