package de.pelsavia.framework.utility;

/**
 * General callback; what the arguments mean is agreed between caller and receiver.
 * Always call it with at least one argument (notify() without arguments is Object.notify()).
 */
public interface ICallback {

    /**
     * Receivers get args as an array, so check its length before indexing.
     */
    void notify(Object... args);
}
