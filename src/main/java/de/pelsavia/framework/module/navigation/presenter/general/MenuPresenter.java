package de.pelsavia.framework.module.navigation.presenter.general;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuLocation;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.utils.NavigationValueBuilder;
import de.pelsavia.framework.module.navigation.view.general.IMenuView;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.utility.BasicClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds a screen's menus from the config and hands them to its menu view. A menu "<name>" is
 * configured as "navigation.<name>.id" (its MenuType, e.g. "menuBottom") and its entries
 * "navigation.<name>.items.<n>.*", n counted from 0.
 */
public abstract class MenuPresenter extends BasicClass implements IPresenter {

    /**
     * Set once. Every show, hide and toggle goes through this view.
     */
    protected final IMenuView view;

    public MenuPresenter(IMenuView view) {
        this.view = view;
    }

    /**
     * Builds the menus and shows them; must run on the main thread.
     *
     * @param propertyKeys the "navigation.<name>.id" keys of the menus
     */
    public void buildMenus(String[] propertyKeys, MenuLocation location, PageType pageType) {
        NavigationValueBuilder builder = new NavigationValueBuilder();
        // typeNames[i] holds the configured MenuType name for propertyKeys[i]. Both arrays keep
        // the same order.
        String[] typeNames = new String[propertyKeys.length];
        for (int i = 0; i < propertyKeys.length; i++) {
            typeNames[i] = FcmsProperties.getInstance().getString(propertyKeys[i]);
        }
        // Pairs each menu name with its type. The menus are built in this map's iteration order.
        Map<String, MenuType> menus = builder.unionNameAndType(builder.getMenuNames(propertyKeys), builder.getTypes(typeNames));

        List<FcmsMenu> result = new ArrayList<>();
        for (Map.Entry<String, MenuType> menu : menus.entrySet()) {
            FcmsMenu fcmsMenu = new FcmsMenu(menu.getValue(), location);
            Object entry;
            // Positions count from 0 and stop at the first one for which the builder returns null,
            // so a gap ends the menu. For example, items 0, 1 and 3 give two entries.
            for (int position = 0; (entry = builder.build(position, menu.getKey(), menu.getValue(), this)) != null; position++) {
                fcmsMenu.add((BaseListEntry) entry);
            }
            result.add(fcmsMenu);
        }
        // All menus are handed over in one call, including menus without entries.
        view.injectMenuValues(result, pageType);
    }

    @Override
    public boolean isShown(MenuType type) {
        return view.isShown(type);
    }

    @Override
    public boolean isOnline() {
        return GlobalState.getInstance().isOnline();
    }

    public void toggle(MenuType type) {
        view.toogle(type);
    }

    public void hide(MenuType type) {
        view.close(type);
    }
}
