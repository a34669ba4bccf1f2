package de.pelsavia.framework.core.config.models;

/**
 * Tab texts and places of the push archive / read-later screen, from the "lesen" menu entry.
 */
public class Info {
    public String readLaterTitle;
    public String pushArchiveTitle;
    /**
     * Reads as 0 when the menu entry doesn't give it.
     */
    public int pushArchiveIndex;
    public String readLaterUrl;
}
