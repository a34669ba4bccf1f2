package de.pelsavia.framework.module.navigation.view.general;

import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.menu.FcmsMenu;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;

import java.util.List;

/**
 * The menus of a screen (sideways drawer, overflow list, bottom bar) as their presenter drives
 * them.
 */
public interface IMenuView {

    /**
     * Shows the built menus; the page type decides which bottom menu is shown.
     */
    void injectMenuValues(List<FcmsMenu> fcmsMenu, PageType pageType);

    void onOrientationChange();

    void showToastMessage(String message);

    boolean isShown(MenuType type);

    void setPresenter(IPresenter presenter);

    IPresenter getPresenter();

    /**
     * Called on every scroll step down, so a menu that is already closed may be closed again. open
     * is called the same way on scroll up.
     */
    void close(MenuType type);

    void open(MenuType type);

    void toogle(MenuType type);

    void setDrawerLockMode();

    /**
     * Marks the entries that belong to the current page.
     */
    void hightlight(MenuType type);

    FcmsMenu getMenuByType(MenuType type);

    /**
     * Shows the number of the customer's topics (e.g. new articles) on the menu's "themes" entry.
     */
    void adjustCustomerType(MenuType type, String customerType);
}
