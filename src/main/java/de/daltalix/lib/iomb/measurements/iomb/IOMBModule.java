package de.daltalix.lib.iomb.measurements.iomb;

import dagger.Module;
import dagger.Provides;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.daltalix.lib.iomb.plugins.AutoNetworkTracker;
import de.daltalix.lib.iomb.plugins.ClearProofToken;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Provides the IOMB measurement's setup and plugins.
 */
@Module
public class IOMBModule {

    /**
     * Binds this setup to the general type that the dispatcher, processor and config manager take.
     */
    @Provides
    public Measurement.Setup setup(IOMBSetup setup) {
        return setup;
    }

    /**
     * In this order: on ON_STOP the cached events are sent before the proof token is cleared.
     */
    @Provides
    public Set<? extends MeasurementPlugin> plugins$infonline_library_iomb_android_1_0_1_prodRelease(
            AutoAppLifecycleTracker autoAppLifecycleTracker, AutoNetworkTracker autoNetworkTracker,
            ClearProofToken clearProofToken) {
        // A LinkedHashSet keeps insertion order, which is the order in which the measurement calls
        // onNewMeasurement.
        Set<MeasurementPlugin> plugins = new LinkedHashSet<>();
        plugins.add(autoAppLifecycleTracker);
        plugins.add(autoNetworkTracker);
        plugins.add(clearProofToken);
        return plugins;
    }
}
