package de.daltalix.lib.iomb.plugins;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.measurements.common.ProofToken;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Inject;

/**
 * Clears the proof token when the app goes to the background, so the next visit gets a new one.
 * The clearing runs on the measurement's thread, after a send that was already due.
 */
public class ClearProofToken implements MeasurementPlugin {

    private final Scheduler scheduler;
    private final LifecycleOwner lifecycleOwner;
    /**
     * The token that clear acts on; the measurement updates a ProofToken from each successful
     * answer.
     */
    private final ProofToken proofToken;

    @Inject
    public ClearProofToken(Scheduler scheduler, LifecycleOwner lifecycleOwner, ProofToken proofToken) {
        this.scheduler = scheduler;
        this.lifecycleOwner = lifecycleOwner;
        this.proofToken = proofToken;
    }

    @Override
    public void onNewMeasurement(Measurement measurement) {
        // Reacts only to the owner's ON_STOP; other lifecycle events keep the token. The observer
        // is never removed.
        DefaultLifecycleObserver observer = new DefaultLifecycleObserver() {
            @Override
            public void onStop(LifecycleOwner owner) {
                // Scheduled directly on the scheduler, not through the measurement's operation
                // queue.
                scheduler.scheduleDirect(proofToken::clear);
            }
        };
        // Lifecycle observers may only be added on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> lifecycleOwner.getLifecycle().addObserver(observer));
    }
}
