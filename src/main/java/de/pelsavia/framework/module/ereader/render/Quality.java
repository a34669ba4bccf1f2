package de.pelsavia.framework.module.ereader.render;

/**
 * Quality of the image a page shows: LOW is the thumbnail shown while the page renders, NORMAL
 * the rendered page.
 */
public enum Quality {
    /**
     * Declared from worse to better, so ordinal() and compareTo() rank them.
     */
    LOW, NORMAL
}
