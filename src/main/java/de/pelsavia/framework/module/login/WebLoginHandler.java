package de.pelsavia.framework.module.login;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.utility.BaseClass;

/**
 * Whether login happens on the site's web page (config openRegisterUrlInMainWebView) instead of
 * the native login layer, and that page's address.
 */
public class WebLoginHandler {

    /**
     * Static helpers only, never instantiated.
     */
    private WebLoginHandler() {
    }

    public static boolean shouldUseWebview() {
        return FcmsProperties.getInstance().getBool("openRegisterUrlInMainWebView");
    }

    /**
     * @return the configured loginUrl, a relative one completed with the base URL
     */
    public static String url() {
        String url = FcmsProperties.getInstance().getString("loginUrl", "");
        // Anything starting with "http" (https included) is taken as absolute; everything else
        // gets the base URL.
        return url.startsWith("http") ? url : BaseClass.getInstance().buildBaseUrl(url);
    }
}
