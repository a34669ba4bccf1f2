package de.daltalix.lib.iomb.plugins;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Inject;

/**
 * When the device comes back online, the measurement sends what it cached meanwhile.
 */
public class AutoNetworkTracker implements MeasurementPlugin {

    private final Scheduler scheduler;
    private final NetworkMonitor networkMonitor;

    @Inject
    public AutoNetworkTracker(Scheduler scheduler, NetworkMonitor networkMonitor) {
        this.scheduler = scheduler;
        this.networkMonitor = networkMonitor;
    }

    /**
     * Only a change to a connected type triggers a send, and dispatch is called on the
     * measurement's scheduler. Going offline does nothing. Each call adds its own subscription,
     * and the subscription is never disposed.
     */
    @Override
    public void onNewMeasurement(Measurement measurement) {
        // Watched for the life of the process, like the measurement itself. The first value is the
        // state at start, not a change, so it is skipped.
        networkMonitor.getConnectionType()
                .skip(1)
                .observeOn(scheduler)
                .filter(type -> type != NetworkMonitor.ConnectionType.NONE)
                .subscribe(type -> measurement.dispatch());
    }
}
