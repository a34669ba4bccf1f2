/*
 * Shows the logged-out entry screen of the login layer, with login, register, password and
 * forgot-username buttons. For login, register and password the openRegisterUrlInMainWebView flag
 * picks the route. When the flag is false, a native LogInScreen, RegistrationScreen or
 * PasswordScreen opens in the same container. When it is true, the matching configured URL
 * (loginUrl, registerUrl or passwordLostUrl) is loaded in the main browser instead.
 * Forgot-username always opens its native screen.
 */
package de.pelsavia.framework.module.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.webapp.ka.news.R;

public class LoggedOutScreen extends Screen {
    protected LoggedOutScreen(LoginLayerHandler screen, ViewGroup layout, String parentScreenName, String baseTitle, boolean showButton) {
        super(screen, layout, parentScreenName, baseTitle, showButton);
    }

    @Override
    protected void initLayout() {
        ViewGroup initLayout = inflateLayout(R.layout.login_screen_logged_out);
        parent.addView(initLayout);
        AppCompatButton login = initLayout.findViewById(R.id.login_initscreen_loggedout_log_text);
        AppCompatButton register = initLayout.findViewById(R.id.login_initscreen_loggedout_reg_text);
        uiHelperClass.setButtonTitle(register, getRegString());
        AppCompatButton password = initLayout.findViewById(R.id.login_initscreen_loggedout_pass_text);
        // The handler's context is captured once and reused by the three browser branches below.
        Context context = this.screen.getContext();

        login.setOnClickListener(v -> {
            // The flag is read on every tap, so a changed configuration takes effect on the next
            // click without rebuilding the screen.
            if (shouldOpenInNativeLoginForm()) {
                new LogInScreen(LoggedOutScreen.this.screen, parent, LoggedOutScreen.this.name, LoggedOutScreen.this.getLogString(), true).show();
            } else {
                loadUrlInMainBrowser(context, FcmsProperties.getInstance().getString("loginUrl"));
            }
        });
        register.setOnClickListener(v -> {
            if (LoggedOutScreen.this.shouldOpenInNativeLoginForm()) {
                new RegistrationScreen(LoggedOutScreen.this.screen, parent, LoggedOutScreen.this.name, LoggedOutScreen.this.getRegString(), true).show();
            } else {
                loadUrlInMainBrowser(context, FcmsProperties.getInstance().getString("registerUrl"));
            }
        });
        password.setOnClickListener(v -> {
            if (LoggedOutScreen.this.shouldOpenInNativeLoginForm()) {
                new PasswordScreen(LoggedOutScreen.this.screen, parent, LoggedOutScreen.this.name, LoggedOutScreen.this.getPassString(), true).show();
            } else {
                loadUrlInMainBrowser(context, FcmsProperties.getInstance().getString("passwordLostUrl"));
            }
        });

        View forgotUsername = initLayout.findViewById(R.id.button_forgot_username);
        forgotUsername.setOnClickListener(v -> {
            ForgotUsernameScreen forgotUsernameScreen = new ForgotUsernameScreen(LoggedOutScreen.this.screen, parent, LoggedOutScreen.this.name, getForgotUsernameString(), true);
            forgotUsernameScreen.show();
        }
        );
    }

    /**
     * Despite the key's name, this one flag governs the login, register and password buttons
     * alike.
     */
    private boolean shouldOpenInNativeLoginForm() {
        return !FcmsProperties.getInstance().getBool("openRegisterUrlInMainWebView");
    }

    @Override
    protected void addEventOnBack() {
        if (getBackButton() != null) {
            // Back closes the whole layer.
            getBackButton().setOnClickListener(v -> LoggedOutScreen.this.screen.hide());
        }
    }
}
