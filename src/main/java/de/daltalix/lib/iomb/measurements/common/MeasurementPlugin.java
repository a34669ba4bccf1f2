package de.daltalix.lib.iomb.measurements.common;

import de.daltalix.lib.iomb.measurements.Measurement;

/**
 * Adds behaviour to a measurement, e.g. sending when the app goes to the background.
 */
public interface MeasurementPlugin {

    /**
     * Called once by each new measurement, with itself.
     */
    void onNewMeasurement(Measurement measurement);
}
