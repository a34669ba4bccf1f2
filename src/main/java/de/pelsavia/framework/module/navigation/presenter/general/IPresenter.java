package de.pelsavia.framework.module.navigation.presenter.general;

import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;

/**
 * What the menu entries and menu views ask of the presenter of their screen.
 */
public interface IPresenter {

    /**
     * Carries out the action of a tapped entry.
     *
     * @param actionValue the entry's action value, or an action the view names for it (e.g.
     *                    "enableInteractiveLayer")
     */
    void triggerAction(BaseListEntry entry, String actionValue);

    /**
     * Whether this screen's menu of the given type is shown right now.
     */
    boolean isShown(MenuType type);

    /**
     * Whether the app is online right now.
     */
    boolean isOnline();
}
