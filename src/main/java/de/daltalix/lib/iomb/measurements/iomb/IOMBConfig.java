package de.daltalix.lib.iomb.measurements.iomb;

/**
 * The sending rules of an IOMB measurement.
 */
public final class IOMBConfig {

    /**
     * Not checked. Zero or less makes every logged event trigger a send.
     */
    private final int batchSize;

    public IOMBConfig(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * As soon as this many events are cached, they are sent.
     */
    public int getBatchSize() {
        return batchSize;
    }
}
