package de.daltalix.lib.iomb.util;

import java.util.TimeZone;

import javax.inject.Inject;

/**
 * The time stamps of events.
 */
public class TimeStamper {

    @Inject
    public TimeStamper() {
    }

    /**
     * Seconds since 1970-01-01 UTC.
     */
    public long getTimestamp() {
        // Integer division drops the milliseconds, for example 12,345 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Minutes the device's time zone is ahead of UTC now (summer time included).
     */
    public int getTimezoneOffset() {
        // Negative west of UTC. For example, an offset of 7,200,000 ms gives 120.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
