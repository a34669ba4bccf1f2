package de.daltalix.lib.iomb.measurements.iomb;

import androidx.annotation.Nullable;

import dagger.BindsInstance;
import dagger.Subcomponent;

import de.daltalix.lib.iomb.measurements.common.CommonModule;

/**
 * The graph of one IOMB measurement: its scheduler, cache, processor, dispatcher and plugins.
 */
@Subcomponent(modules = {IOMBModule.class, CommonModule.class})
public interface IOMBComponent {

    IOMBMeasurement getMeasurement();

    @Subcomponent.Factory
    interface Factory {
        /**
         * The config may be null. IOMBMeasurement does not read this instance; its batch size
         * comes from IOMBConfigManager.
         */
        IOMBComponent create(@BindsInstance IOMBSetup setup, @BindsInstance @Nullable IOMBConfig config);
    }
}
