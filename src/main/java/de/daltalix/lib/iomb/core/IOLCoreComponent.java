package de.daltalix.lib.iomb.core;

import android.content.Context;

import dagger.BindsInstance;
import dagger.Component;

import de.daltalix.lib.iomb.measurements.iomb.IOMBComponent;

/**
 * The library's core graph, one per application: IOLCore and everything the measurements share
 * (Moshi, the core scheduler, network monitor, proof token, ...). DaggerIOLCoreComponent is its
 * generated implementation.
 */
@Component(modules = IOLCoreModule.class)
public interface IOLCoreComponent {

    IOLCore getIolCore();

    /**
     * Lets MeasurementFactory build each measurement's own graph on top of this one.
     */
    IOMBComponent.Factory getIombComponentFactory();

    @Component.Factory
    interface Factory {
        /**
         * The context bound here is the application context IOMB.init stored.
         */
        IOLCoreComponent create(@BindsInstance Context context);
    }
}
