/*
 * Shows the password-lost web page in the login layer and wires its back button. initLayout picks
 * the URL, inflates the password layout, adds a JavaScript bridge named "Android" and loads the
 * page. addEventOnBack tears down the web view and opens the screen named by back.
 */
package de.pelsavia.framework.module.login;

import android.view.View;
import android.view.ViewGroup;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.skeleton.BaseWebView;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.webapp.ka.news.R;

/**
 * Password-lost form of the login layer: the web page of passwordLostUrl, or the site's own
 * password page when none is configured.
 */
public class PasswordScreen extends WebViewScreen {

    protected PasswordScreen(LoginLayerHandler screen, ViewGroup parent, String back, String name, boolean isBack) {
        super(screen, parent, back, name, isBack);
    }

    @Override
    protected void initLayout() {
        String url = inspectUrl(FcmsProperties.getInstance().getString("passwordLostUrl"));
        // When the configured passwordLostUrl gives an empty URL, the site's relative password
        // page is used instead.
        if (url.isEmpty()) {
            url = inspectUrl("/passwort-vergessen");
        }
        BaseWebView webview = initWebViewLayout(R.layout.login_screen_password, R.id.login_loggedIn_webviewWrapper);
        // Without a web view from the layout, no bridge is added and no page loads.
        if (webview != null) {
            webview.addJavascriptInterface(new PasswordScreenJavascriptInterface(webview), "Android");
            webview.loadUrl(url);
        }
    }

    /**
     * Back returns to the screen that opened this one: the login form or the logged-out screen.
     */
    @Override
    protected void addEventOnBack() {
        View backButton = getBackButton();
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(view -> {
            destroyWebViewWrapper();
            // If back equals the login string, a new login form opens; any other value opens the
            // logged-out screen with the user data string.
            if (back.equals(getLogString())) {
                new LogInScreen(screen, parent, "", back, true).show();
            } else {
                new LoggedOutScreen(screen, parent, "", getUserdataString(), true).show();
            }
        });
    }

    static class PasswordScreenJavascriptInterface extends BaseJavascriptInterface {
        PasswordScreenJavascriptInterface(FcmsBrowser browser) {
            super(browser);
        }
    }
}
