/*
 * Builds the main browser's four menus and turns a tapped entry into a browser action.
 * buildDefaultMenus hands the MENUS keys to the shared menu builder. triggerAction first closes
 * the sideways and overflow menus, then chooses what to do from the entry's action type and value.
 * The presenter also holds at most one CustomerTopicRefresher, which runs against the menu view:
 * starting replaces any running one and stopping clears it.
 */
package de.pelsavia.framework.module.navigation.presenter.browser;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.customertopic.CustomerTopicRefresher;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.navigation.menu.MenuActionType;
import de.pelsavia.framework.module.navigation.menu.MenuLocation;
import de.pelsavia.framework.module.navigation.menu.MenuType;
import de.pelsavia.framework.module.navigation.presenter.general.MenuPresenter;
import de.pelsavia.framework.module.navigation.view.browser.MainBrowserMenuViewImpl;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.utility.ResultCode;

/**
 * Presenter of the main browser's menus. A tapped entry acts as a link of the page would: its URL
 * goes through the app's URL routing, a native action ("settings", "menu", "profil" or an
 * fcmsapp:// link) runs, or its JavaScript runs in the page.
 */
public class MainBrowserMenuPresenterImpl extends MenuPresenter implements MainBrowserMenuPresenter {

    /** The "navigation.<name>.id" keys of the main browser's menus. */
    public static final String[] MENUS = {
            "navigation.mainBrowserMenuSideways.id",
            "navigation.mainBrowserOverflow.id",
            "navigation.mainBrowserMenuBottom.id",
            "navigation.mainBrowserDetailMenuBottom.id"};

    /**
     * The activity that runs JavaScript, opens links and shows the profile, and the context from
     * which native screens are started.
     */
    private final MainBrowserActivity browser;
    /**
     * Null while no refresher runs.
     */
    private CustomerTopicRefresher customerTopicRefresher;

    public MainBrowserMenuPresenterImpl(MainBrowserActivity browser, MainBrowserMenuViewImpl view) {
        super(view);
        this.browser = browser;
    }

    @Override
    public void buildDefaultMenus(PageType pageType) {
        // The page type is passed on to the view, which uses it to choose the bottom menu.
        buildMenus(MENUS, MenuLocation.MAINBRROWSER, pageType);
    }

    @Override
    public String getCurrentBrowserUrl() {
        return browser.getUrl();
    }

    @Override
    public void startCustomerTopicRefresher() {
        // Stopping first means a second start does not leave the earlier refresher running with no
        // reference left to stop it.
        stopCustomerTopicRefresher();
        customerTopicRefresher = new CustomerTopicRefresher();
        customerTopicRefresher.start(view);
    }

    @Override
    public void stopCustomerTopicRefresher() {
        // The null check lets stop be called when nothing runs, for example twice in a row.
        if (customerTopicRefresher != null) {
            customerTopicRefresher.stop();
            customerTopicRefresher = null;
        }
    }

    @Override
    public void triggerAction(BaseListEntry entry, String actionValue) {
        getLogger().debug("triggerAction(" + entry + ", " + actionValue + ")");
        // Both menus are closed before any action runs, even before an entry without a value is
        // rejected.
        if (isShown(MenuType.menuSideways)) {
            hide(MenuType.menuSideways);
        }
        if (isShown(MenuType.overflow)) {
            hide(MenuType.overflow);
        }
        // An entry without an action gives a null type, so it lands in the panic branch below
        // instead of throwing.
        MenuActionType type = entry.getAction() == null ? null : entry.getAction().getType();
        if (actionValue == null || type == null) {
            getLogger().panic("Menüeintrag ohne Aktion: " + entry);
        } else if (type == MenuActionType.WebViewJavascript) {
            // Values without the scheme get it added, so "alert(1)" becomes "javascript:alert(1)";
            // a value that already starts with "javascript:" is passed unchanged.
            browser.loadContent("url", actionValue.startsWith("javascript:") ? actionValue : "javascript:" + actionValue, false);
        } else if (type == MenuActionType.NativeView && "settings".equals(actionValue)) {
            // Only the three values checked here get native handling. A NativeView entry with any
            // other value falls through to openLink like a URL.
            BaseActivity.startActivity(browser, ResultCode.getInstance().getResultCode(browser), 2001);
        } else if (type == MenuActionType.NativeView && "menu".equals(actionValue)) {
            BaseActivity.startActivity(browser, ResultCode.getInstance().getResultCode(browser), 2022);
        } else if (type == MenuActionType.NativeView && "profil".equals(actionValue)) {
            browser.showProfile();
        } else {
            // URLs and fcmsapp:// actions take the way of a link in the page.
            browser.openLink(actionValue);
        }
    }
}
