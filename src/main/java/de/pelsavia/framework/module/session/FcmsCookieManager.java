package de.pelsavia.framework.module.session;

import android.webkit.CookieManager;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.BaseClass;

/**
 * The cookies the web views hold for the app's back end (the session among them).
 */
public class FcmsCookieManager {

    private FcmsCookieManager() {
    }

    /**
     * @return the cookies of the base domain as the web views send them ("a=1; b=2"), null if there
     * are none
     */
    public static String getBaseDomainCookie() {
        // Any exception (CookieManager needs a working WebView) is logged and treated like no
        // cookies.
        try {
            return CookieManager.getInstance().getCookie(BaseClass.getInstance().getBaseDomainWithScheme());
        } catch (Exception e) {
            Logger.getLogger(FcmsCookieManager.class).error(e);
            return null;
        }
    }
}
