/*
 * Builds the login step of the login layer, either as a web form or as a native username and
 * password form, chosen from the configured login URL. The native OK button checks both fields,
 * turns on the handler's wait overlay and sends the credentials through SessionWebService. On
 * success its callback hides the layer and reports the logged-in state to the handler; on failure
 * it clears the overlay and shows the message. The register, password and forgot-username buttons
 * each open a further screen in the same parent container. The back button tears down the web view
 * and shows LoggedOutScreen.
 */
package de.pelsavia.framework.module.login;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.module.session.ISessionCallback;
import de.pelsavia.framework.module.session.SessionWebService;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.webapp.ka.news.R;

import java.util.Map;

public class LogInScreen extends WebViewScreen {

    protected LogInScreen(LoginLayerHandler screen, ViewGroup layout, String parentScreenName, String baseTitle, boolean showButton) {
        super(screen, layout, parentScreenName, baseTitle, showButton);
    }

    @Override
    protected void initLayout() {
        // The configured loginUrl decides the branch: when shouldShowNativeForm rejects it, the
        // inspected URL is loaded as an HTML form under the name "login"; otherwise the native
        // form is built.
        String url = FcmsProperties.getInstance().getString("loginUrl");
        if (!shouldShowNativeForm(url)) {
            initHtmlRegistrationUi(inspectUrl(url), "login");
        } else {
            initNativeLoginUi();
        }
    }

    private void initNativeLoginUi() {
        Resources r = context.getResources();
        ViewGroup logLayout = inflateLayout(R.layout.login_screen_login);
        AppCompatEditText username = logLayout.findViewById(R.id.login_screen_login_username_edit);
        AppCompatEditText password = logLayout.findViewById(R.id.login_screen_login_pass_edit);
        AppCompatButton registerButton = logLayout.findViewById(R.id.login_screen_login_button_reg);
        AppCompatButton passwordButton = logLayout.findViewById(R.id.login_screen_login_button_pass);
        // Both text fields get the focus handling shared by the base screen.
        setOnFocusChangedListener(username);
        setOnFocusChangedListener(password);
        ((AppCompatButton) logLayout.findViewById(R.id.login_screen_login_button_ok)).setOnClickListener(v -> {
            String user = username.getText().toString();
            String pass = password.getText().toString();
            // Invalid input shows a dialog and returns before the wait overlay turns on, so no
            // request is sent; for example, user "anna" with an empty password only opens the
            // dialog.
            if (!checkLoginInputFields(user, pass)) {
                AlertDialogHandler.getSimpleAlertDialog(context, r.getString(R.string.login_loginscreen_dialog_title), r.getString(R.string.login_loginscreen_dialog_message), r.getString(R.string.login_loginscreen_dialog_confirm), (dialog, which) -> dialog.dismiss()).show();
                return;
            }
            // The overlay turns on before the request goes out. Each callback below that ends the
            // attempt turns it off again, either through hide() or directly in loginError.
            LogInScreen.this.screen.togglePleaseWait(true);
            new SessionWebService(new ISessionCallback() {

                // A login call only reacts to the login outcome, so fetched results are ignored
                // here.
                @Override
                public void fetched(Map data) {
                }

                @Override
                public void loggedIn() {
                    // Hiding slides the layer away and runs a status-only session check.
                    // informAboutLogState(true) then notifies the registered callback, if there is
                    // one.
                    LogInScreen.this.screen.hide();
                    LogInScreen.this.screen.informAboutLogState(true);
                    SystemInterface.showToast(LogInScreen.this.context, LogInScreen.this.context.getResources().getString(R.string.login_successfully_loggedIn), 1);
                }

                @Override
                public void loggedOut() {
                    LogInScreen.this.screen.hide();
                }

                @Override
                public void loginError(String message) {
                    // The overlay is cleared so the form, which still holds the typed values, can
                    // be submitted again.
                    LogInScreen.this.screen.togglePleaseWait(false);
                    SystemInterface.showToast(LogInScreen.this.context, message, 1);
                }
            }).login(this.context, user, pass);
        });

        uiHelperClass.setButtonTitle(registerButton, getRegString());
        // Each sub-screen gets this screen's name as its parent screen name and draws into the
        // same parent container.
        registerButton.setOnClickListener(v -> { new RegistrationScreen(LogInScreen.this.screen, parent, LogInScreen.this.name, LogInScreen.this.getRegString(), true).show(); });

        passwordButton.setOnClickListener(v -> { new PasswordScreen(LogInScreen.this.screen, parent, LogInScreen.this.name, LogInScreen.this.getPassString(), true).show(); });

        View forgotUsername = logLayout.findViewById(R.id.button_forgot_username);
        forgotUsername.setOnClickListener(v -> {
            ForgotUsernameScreen forgotUsernameScreen = new ForgotUsernameScreen(LogInScreen.this.screen, parent, LogInScreen.this.name, getForgotUsernameString(), true);
            forgotUsernameScreen.show();
        }
        );

        parent.addView(logLayout);
    }

    private boolean checkLoginInputFields(String username, String password) {
        // Null and empty values are both rejected; whitespace such as " " passes and is sent as
        // is.
        return username != null && password != null && !username.isEmpty() && !password.isEmpty();
    }


    @Override
    protected void addEventOnBack() {
        // Without a back button no handler is attached.
        if (getBackButton() != null) {
            getBackButton().setOnClickListener(v -> {
                // The web view wrapper is torn down before LoggedOutScreen is shown, with an empty
                // parent name.
                LogInScreen.this.destroyWebViewWrapper();
                new LoggedOutScreen(LogInScreen.this.screen, parent, "", LogInScreen.this.getUserdataString(), true).show();
            });
        }
    }

    /**
     * Adds nothing to BaseJavascriptInterface; the constructor only passes the browser on.
     */
    protected static class LoginScreenJavascriptInterface extends BaseJavascriptInterface {
        public LoginScreenJavascriptInterface(FcmsBrowser browser) {
            super(browser);
        }

    }
}
