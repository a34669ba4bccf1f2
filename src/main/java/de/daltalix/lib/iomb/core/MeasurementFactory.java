package de.daltalix.lib.iomb.core;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBComponent;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;
import de.daltalix.lib.iomb.util.errors.TypeMissMatchException;

import javax.inject.Inject;

/**
 * Builds a measurement with its own graph (IOMBComponent) for a setup.
 */
public class MeasurementFactory {

    private final IOMBComponent.Factory iombComponentFactory;

    @Inject
    public MeasurementFactory(IOMBComponent.Factory iombComponentFactory) {
        this.iombComponentFactory = iombComponentFactory;
    }

    /**
     * @throws IllegalArgumentException if the setup is not an IOMBSetup, the only kind there is.
     */
    public Measurement create(Measurement.Setup setup) {
        TypeMissMatchException.Companion.check(IOMBSetup.class, setup.getClass());
        // No config is handed in: the measurement's IOMBConfigManager derives it.
        return iombComponentFactory.create((IOMBSetup) setup, null).getMeasurement();
    }
}
