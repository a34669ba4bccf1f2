package de.daltalix.lib.iomb.core;

import android.content.Context;

import de.daltalix.lib.iomb.measurements.Measurement;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Keeps the live measurements, one per setup (setups that are equal share one). Only IOLCore calls
 * it, on the core scheduler, so the map needs no lock.
 */
public class MeasurementManager {

    private final MeasurementFactory factory;
    /**
     * Keyed by setup, so sharing rests on the setups' equals and hashCode, and a setup must not
     * change once it is a key. Entries are never removed.
     */
    private final Map<Measurement.Setup, Measurement> measurements = new HashMap<>();

    /**
     * @param context              not needed here: the measurements take theirs from the graph.
     * @param measurementScheduler the core scheduler, on which IOLCore already calls this.
     */
    @Inject
    public MeasurementManager(Context context, MeasurementFactory factory, Scheduler measurementScheduler) {
        this.factory = factory;
    }

    public Measurement getMeasurement(Measurement.Setup setup) {
        Measurement measurement = measurements.get(setup);
        if (measurement == null) {
            // If creation throws, nothing is stored and the next request tries again.
            measurement = factory.create(setup);
            measurements.put(setup, measurement);
        }
        return measurement;
    }
}
