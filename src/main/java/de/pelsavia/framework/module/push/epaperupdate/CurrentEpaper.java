package de.pelsavia.framework.module.push.epaperupdate;

/**
 * The issue open in the reader (its id), so an e-paper update does not change it while it is
 * read; "" when none is open.
 */
public class CurrentEpaper {

    /**
     * Static, so every instance shares one value; volatile so a set on one thread is seen by the
     * others.
     */
    private static volatile String epaperId = "";

    public String get() {
        return epaperId;
    }

    public void set(String epaperId) {
        // null is stored as "", so get() never returns null.
        CurrentEpaper.epaperId = epaperId == null ? "" : epaperId;
    }

    public void clear() {
        epaperId = "";
    }
}
