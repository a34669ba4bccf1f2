package de.daltalix.lib.iomb.measurements.iomb.config;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBConfig;

import javax.inject.Inject;

/**
 * Gives a measurement its config. There is no remote config, so every setup gets the same rules.
 */
public class IOMBConfigManager {

    /**
     * With 10, the tenth cached event triggers a send.
     */
    static final int BATCH_SIZE = 10;

    @Inject
    public IOMBConfigManager(Measurement.Setup setup) {
    }

    public IOMBConfig getConfig() {
        // Returns a new instance on each call. The measurement calls it once, in its constructor.
        return new IOMBConfig(BATCH_SIZE);
    }
}
