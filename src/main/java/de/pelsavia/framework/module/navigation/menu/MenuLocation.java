package de.pelsavia.framework.module.navigation.menu;

/**
 * The screen a menu belongs to; it picks the layouts of the menu's entries (MenuAdapter).
 */
public enum MenuLocation {
    MAINBRROWSER,
    EREADER,
    EXTERNAL
}
