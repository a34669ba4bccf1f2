package de.pelsavia.framework.module.navigation.presenter.external;

import android.app.Activity;
import android.content.Context;

import de.pelsavia.framework.core.acitivity.BaseActivity;
import de.pelsavia.framework.module.login.LoginLayerHandler;
import de.pelsavia.framework.module.mainbrowser.utilities.PageType;
import de.pelsavia.framework.module.navigation.menu.MenuActionType;
import de.pelsavia.framework.module.navigation.menu.MenuLocation;
import de.pelsavia.framework.module.navigation.presenter.general.MenuPresenter;
import de.pelsavia.framework.module.navigation.view.general.MenuView;
import de.pelsavia.framework.module.navigation.view.listentry.BaseListEntry;
import de.pelsavia.framework.utility.ResultCode;
import de.pelsavia.framework.utility.ThreadFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of the bottom menu that screens outside the browser (profile, read-later list) show:
 * the main browser's bottom menus. A tapped entry goes back to the main browser, which opens the
 * entry's page or action; "settings" opens the settings, "profil" the profile (the login layer
 * when logged out).
 */
public class ExternalActivityMenuPresenterImpl extends MenuPresenter {

    /** The "navigation.<name>.id" keys of the bottom menus. */
    public static final String[] MENUS = {
            "navigation.mainBrowserMenuBottom.id",
            "navigation.mainBrowserDetailMenuBottom.id"};

    /**
     * The view must be a MenuView, because triggerAction casts it to reach its root view.
     */
    public ExternalActivityMenuPresenterImpl(MenuView view) {
        super(view);
    }

    public void buildDefaultMenus(PageType pageType) {
        buildMenus(MENUS, MenuLocation.EXTERNAL, pageType);
    }

    @Override
    public void triggerAction(BaseListEntry entry, String actionValue) {
        getLogger().debug("triggerAction(" + entry + ", " + actionValue + ")");
        // The context of the menu's root view is the screen that shows the menu. It starts the
        // next screen.
        Context context = ((MenuView) view).getRootView().getContext();
        // Outside an Activity context, the request is marked as coming from the main browser.
        int fromCode = context instanceof Activity ? ResultCode.getInstance().getResultCode((Activity) context) : ResultCode.MAIN_BROWSER;
        MenuActionType type = entry.getAction() == null ? null : entry.getAction().getType();
        // JavaScript needs the browser's page, so outside the browser such an entry is logged like
        // one without an action.
        if (actionValue == null || type == null || type == MenuActionType.WebViewJavascript) {
            getLogger().panic("Menüeintrag ohne Aktion außerhalb des Browsers: " + entry);
        } else if (type == MenuActionType.NativeView && "settings".equals(actionValue)) {
            BaseActivity.startActivity(context, fromCode, 2001);
        } else if (type == MenuActionType.NativeView && "profil".equals(actionValue)) {
            // Unlike the other branches, this one casts the context unchecked, so it needs an
            // Activity context.
            LoginLayerHandler login = new LoginLayerHandler((Activity) context, ((MenuView) view).getRootView());
            login.initUI();
            // The login status is fetched off the calling thread, after the layer's UI has been
            // set up.
            new ThreadFactory().trigger(login::fetchLoginStatus);
        } else {
            Map<String, String> data = new HashMap<>();
            data.put("url", actionValue);
            BaseActivity.startActivity(context, fromCode, 2000, data);
        }
    }
}
