package de.daltalix.lib.iomb.measurements;

import de.daltalix.lib.iomb.IOLViewEvent;

import io.reactivex.rxjava3.core.Single;

/**
 * A running measurement: it processes the app's events, caches them and sends them in batches to
 * the URL of its setup.
 */
public interface Measurement {

    /**
     * Processes and caches the event; a full batch is sent at once. Returns at once: the work runs
     * on the measurement's own thread.
     */
    void logEvent(IOLViewEvent event);

    /**
     * Sends all cached events now, if the device is online. Events whose sending fails stay cached.
     */
    void dispatch();

    /**
     * The identifier handed to web pages, so that their measurement joins this one.
     */
    Single<String> multiIdentifier();

    /**
     * What a measurement is made for. Setups that are equal share one measurement.
     */
    interface Setup {

        /**
         * The URL the events are posted to. Without one, sending fails and the events stay cached.
         */
        String getBaseURL();

        /**
         * Sent in the library block and part of the measurement's thread name; setups are map
         * keys, so equals and hashCode must cover it.
         */
        String getOfferIdentifier();

        /**
         * Optional; sent in the library block.
         */
        String getHybridIdentifier();

        /**
         * Optional; sent in the client block.
         */
        String getCustomerData();
    }
}
