package de.pelsavia.framework.module.session;

import android.app.Activity;
import android.text.TextUtils;

import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ThreadFactory;

import java.util.Map;

/**
 * Looks at the back end's cookies after a page has loaded: when they changed (the page logged the
 * user in or out), the login state is fetched again, so the app follows the page.
 */
public class CookieStateInspector extends BasicClass {

    /** the cookies seen at the last inspection */
    private static String lastCookie = null;

    /**
     * @param activity the screen that showed the page, null for none; a main browser updates its
     *                 login icons
     * @param cookie   the base domain's cookies (FcmsCookieManager)
     */
    public void inspect(Activity activity, String cookie) {
        // Compare and store under one lock, so two threads with the same new cookies trigger only
        // one re-query; the re-query itself runs outside the lock.
        synchronized (CookieStateInspector.class) {
            // TextUtils.equals treats two nulls as equal, so no cookies at the first inspection
            // after a start cause no re-query.
            if (TextUtils.equals(lastCookie, cookie)) {
                return;
            }
            lastCookie = cookie;
        }
        getLogger().debug("Cookies haben sich geändert, Login-Status wird neu abgefragt");
        // A main browser checks the login state itself and updates its login icons.
        if (activity instanceof MainBrowserActivity) {
            ((MainBrowserActivity) activity).checkLoginState();
        } else {
            // The session answer keeps GlobalState's login state.
            new ThreadFactory().trigger(() -> new SessionWebService(new ISessionCallback() {
                @Override
                public void loggedIn() {
                }

                @Override
                public void loggedOut() {
                }

                @Override
                public void loginError(String message) {
                }

                @Override
                public void fetched(Map data) {
                }
            }).fetch());
        }
    }
}
