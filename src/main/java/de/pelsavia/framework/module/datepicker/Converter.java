package de.pelsavia.framework.module.datepicker;

/**
 * Time conversions of the date picker.
 */
public class Converter {

    private Converter() {
    }

    /**
     * @return the unix time (whole seconds) of the given milliseconds
     */
    public static long getUnixTime(long millis) {
        // Integer division drops the rest, e.g. 1999 ms gives 1.
        return millis / 1000;
    }
}
