package de.pelsavia.framework.module.navigation.view.listentry;

import de.pelsavia.framework.module.navigation.menu.MenuActionType;

/**
 * The action of a menu entry: its type and value (URL, native action name or JavaScript).
 */
public class ListEntryAction {

    /**
     * Both fields are final, so an action never changes after it is built. Type and value may be
     * null, and callers check them.
     */
    private final MenuActionType type;
    private final String value;

    public ListEntryAction(MenuActionType type, String value) {
        this.type = type;
        this.value = value;
    }

    public MenuActionType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
