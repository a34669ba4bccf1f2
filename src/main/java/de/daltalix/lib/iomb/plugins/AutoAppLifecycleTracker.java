package de.daltalix.lib.iomb.plugins;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Inject;

/**
 * Follows the app between foreground and background: when it goes to the background, the
 * measurement sends what it has cached.
 */
public class AutoAppLifecycleTracker implements MeasurementPlugin {

    private final Scheduler scheduler;
    private final LifecycleOwner lifecycleOwner;

    @Inject
    public AutoAppLifecycleTracker(Scheduler scheduler, LifecycleOwner lifecycleOwner) {
        this.scheduler = scheduler;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onNewMeasurement(Measurement measurement) {
        // This class never removes the observer. Adding it is posted to the main thread, so it
        // happens after onNewMeasurement has returned.
        DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
            @Override
            public void onStop(LifecycleOwner owner) {
                // Called on the scheduler rather than the main thread where lifecycle callbacks
                // arrive. dispatch then queues the send behind earlier operations.
                scheduler.scheduleDirect(measurement::dispatch);
            }
        };
        // Lifecycle observers may only be added on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> lifecycleOwner.getLifecycle().addObserver(observer));
    }
}
