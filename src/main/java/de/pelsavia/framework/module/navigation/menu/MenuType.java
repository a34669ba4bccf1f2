package de.pelsavia.framework.module.navigation.menu;

/**
 * The kinds of menu; the names are also the values the config gives for a menu
 * ("navigation.<menu>.id").
 */
public enum MenuType {
    /**
     * The names are read as config ids, so renaming a constant stops matching the config.
     */
    menuSideways,
    menuBottom,
    detailMenuBottom,
    overflow
}
