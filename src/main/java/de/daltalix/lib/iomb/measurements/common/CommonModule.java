package de.daltalix.lib.iomb.measurements.common;

import dagger.Module;
import dagger.Provides;

import de.daltalix.lib.iomb.measurements.Measurement;

import io.reactivex.rxjava3.core.Scheduler;

/**
 * Provides what every kind of measurement needs.
 */
@Module
public class CommonModule {

    /**
     * One thread per measurement: its events are processed, cached and sent there one after the
     * other.
     */
    @Provides
    public Scheduler measurementScheduler(Measurement.Setup setup) {
        // E.g. offer "abc" gives the thread "iomb-abc"; setups with the same offer get equally
        // named threads.
        return new SchedulerFactory().create("iomb-" + setup.getOfferIdentifier());
    }
}
