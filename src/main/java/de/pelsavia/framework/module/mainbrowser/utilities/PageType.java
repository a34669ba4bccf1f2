package de.pelsavia.framework.module.mainbrowser.utilities;

/**
 * The kind of page a screen shows; it decides which bottom menu is built (MenuView: detail pages
 * get the detail bottom menu).
 */
public enum PageType {
    /** an article or other page that is not one of the menu's own pages */
    DETAIL,
    /** any other page */
    UNDEFINED,
    /** the read-later and push archive list */
    READ_LATER,
    /** the user's profile */
    PROFILE
}
