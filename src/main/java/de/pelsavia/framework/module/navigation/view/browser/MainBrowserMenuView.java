package de.pelsavia.framework.module.navigation.view.browser;

import android.view.ViewGroup;

import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.view.general.MenuView;

/**
 * Menus of the main browser. While the page scrolls down the bottom bar makes room, scrolling up
 * brings it back.
 */
public abstract class MainBrowserMenuView extends MenuView implements IMainBrowserView {

    public MainBrowserMenuView(ViewGroup rootView) {
        super(rootView);
    }

    @Override
    public void onScrollChanged(int y, int oldY) {
        // Scrolling down (y growing) hides the bottom bar and scrolling up shows it. An unchanged
        // position changes nothing.
        if (y > oldY) {
            close(MenuType.menuBottom);
        } else if (y < oldY) {
            open(MenuType.menuBottom);
        }
    }
}
