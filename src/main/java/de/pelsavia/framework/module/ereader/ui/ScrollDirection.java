package de.pelsavia.framework.module.ereader.ui;

/**
 * Direction of a swipe in the pager: Right goes to the next page, Left to the previous one.
 */
public enum ScrollDirection {
    /**
     * None when neither direction applies.
     */
    None, Left, Right
}
