package de.pelsavia.framework.module.navigation.view.listentry;

/**
 * Look of a menu entry: highlighted, normal, or greyed out (offline).
 */
public enum ListEntryState {
    ACTIVE,
    INACTIVE,
    DISABLE
}
