package de.daltalix.lib.iomb.measurements.iomb.cache;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The processed events of one measurement that are not sent yet, oldest first. It lives in memory:
 * what is still cached when the process ends is lost.
 */
public class IOMBEventCache {

    /**
     * Guarded by this object's lock; every access below is synchronized.
     */
    private final List<String> events = new ArrayList<>();

    @Inject
    public IOMBEventCache() {
    }

    /**
     * There is no upper limit: while offline, every logged event stays here.
     */
    public synchronized void add(String event) {
        events.add(event);
    }

    public synchronized int size() {
        return events.size();
    }

    /**
     * A copy, oldest first.
     */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * Drops the oldest events, e.g. the ones getEvents gave and that were sent since; events
     * cached after that stay.
     */
    public synchronized void removeOldest(int count) {
        // A count above the size clears everything, and 0 removes nothing. A negative count throws
        // from subList.
        events.subList(0, Math.min(count, events.size())).clear();
    }
}
