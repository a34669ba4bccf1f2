package de.pelsavia.framework.module.navigation.presenter.browser;

import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.presenter.general.IPresenter;

/**
 * Presenter of the main browser's menus.
 */
public interface MainBrowserMenuPresenter extends IPresenter {

    /**
     * @return the URL of the page the browser shows
     */
    String getCurrentBrowserUrl();

    /**
     * Builds the browser's menus (sideways, overflow, bottom and detail bottom menu) for a page
     * of the given type.
     */
    void buildDefaultMenus(PageType pageType);

    /**
     * Starts showing the customer's topic count on the bottom menu, refreshed every minute.
     */
    void startCustomerTopicRefresher();

    /**
     * MainBrowserActivity calls this in onPause and again in onDestroy, so it may run twice in a
     * row.
     */
    void stopCustomerTopicRefresher();
}
