package de.daltalix.lib.iomb.core;

import de.daltalix.lib.iomb.measurements.Measurement;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import javax.inject.Inject;

/**
 * Entry point of the core graph: hands out the measurement for a setup.
 */
public class IOLCore {

    private final MeasurementManager measurementManager;
    private final Scheduler scheduler;

    @Inject
    public IOLCore(MeasurementManager measurementManager, Scheduler scheduler) {
        this.measurementManager = measurementManager;
        this.scheduler = scheduler;
    }

    /**
     * The measurement for the setup, made on first request. Runs on the core scheduler, so two
     * requests for one setup never build two measurements.
     */
    public Single<Measurement> createMeasurement(Measurement.Setup setup) {
        // fromCallable defers the lookup to subscription; subscribeOn puts it on the core's single
        // thread, which lets MeasurementManager's map go without a lock.
        return Single.fromCallable(() -> measurementManager.getMeasurement(setup))
                .subscribeOn(scheduler);
    }
}
