/*
 * Builds the library map from a fixed version string and the setup's offer identifier, in that
 * order.
 */
package de.daltalix.lib.iomb.measurements.common;

import de.daltalix.lib.iomb.measurements.Measurement;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Builds the "library" block of a record: library version and the setup's offer.
 */
public class LibraryInfoBuilder {

    private static final String LIBRARY_VERSION = "1.0.1";

    private final Measurement.Setup setup;

    @Inject
    public LibraryInfoBuilder(Measurement.Setup setup) {
        this.setup = setup;
    }

    public Map<String, Object> build() {
        Map<String, Object> library = new LinkedHashMap<>();
        library.put("libVersion", LIBRARY_VERSION);
        library.put("offerIdentifier", setup.getOfferIdentifier());
        // A null hybrid identifier leaves the key out instead of storing null.
        if (setup.getHybridIdentifier() != null) library.put("hybridIdentifier", setup.getHybridIdentifier());
        return library;
    }
}
