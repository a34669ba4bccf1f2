package de.pelsavia.framework.module.login;

import android.view.View;
import android.view.ViewGroup;

import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;

/**
 * Forgot-username form of the login layer: the site's page that sends the username to the
 * customer's e-mail address.
 */
public class ForgotUsernameScreen extends WebViewScreen {

    protected ForgotUsernameScreen(LoginLayerHandler screen, ViewGroup parent, String back, String name, boolean isBack) {
        super(screen, parent, back, name, isBack);
    }

    @Override
    protected void initLayout() {
        // Unlike PasswordScreen, this path is fixed and not taken from the config.
        initHtmlRegistrationUi(inspectUrl("/benutzername-vergessen"), "forgotUsername");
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
            // The web view is taken down before the next screen is shown.
            destroyWebViewWrapper();
            // When back equals the login screen's name, this returns to the login form; any other
            // value leads to the logged-out screen.
            if (back.equals(getLogString())) {
                new LogInScreen(screen, parent, "", back, true).show();
            } else {
                new LoggedOutScreen(screen, parent, "", getUserdataString(), true).show();
            }
        });
    }

    /**
     * Adds nothing to the base interface.
     */
    static class ForgotUserNameScreenJavascriptInterface extends BaseJavascriptInterface {
        ForgotUserNameScreenJavascriptInterface(FcmsBrowser browser) {
            super(browser);
        }
    }
}
