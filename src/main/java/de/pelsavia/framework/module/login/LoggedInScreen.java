/*
 * Shows the logged-in state of the login layer: a label built from a localized text and the user
 * name, a logout button and, only when the login.userAccountInfo flag is set, a user-account
 * button. Logout turns on the handler's wait overlay and asks the handler to log out. The result
 * comes back through LoginOpenCheck, which hides the layer. The account button opens
 * UserAccountScreen for the same user name.
 */
package de.pelsavia.framework.module.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.webapp.ka.news.R;

public class LoggedInScreen extends Screen {
    private String logTxt = "";
    private String username;

    protected LoggedInScreen(LoginLayerHandler screen, ViewGroup layout, String parentScreenName, String baseTitle, boolean showButton, String username) {
        super(screen, layout, parentScreenName, baseTitle, showButton);
        this.username = username;
        // The initial "" is replaced here, so logTxt always holds the localized text once
        // construction ends.
        this.logTxt = this.context.getResources().getString(R.string.login_logged_in_txt);
    }

    @Override
    protected void initLayout() {
        parent.addView(initLogLayout());
    }

    private ViewGroup initLogLayout() {
        ViewGroup logLayout = inflateLayout(R.layout.login_screen_logged_in);
        AppCompatButton logoutButton = logLayout.findViewById(R.id.login_logged_in_logoutButton);
        AppCompatButton userAccountButton = logLayout.findViewById(R.id.login_logged_in_userAccout);
        FcmsProperties properties = FcmsProperties.getInstance();
        String RUNTIME_USERACCOUNT_KEY = "login.userAccountInfo";
        // With the flag off, the account button is removed and the logout button is re-anchored
        // below the status text, so no gap is left where the account button was.
        if (!properties.getBool(RUNTIME_USERACCOUNT_KEY)) {
            userAccountButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoutButton.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.login_logged_in_asText);
            logoutButton.setLayoutParams(params);
        }
        ((TextView) logLayout.findViewById(R.id.login_logged_in_asText)).setText(this.logTxt + " " + this.username);
        logoutButton.setOnClickListener(v -> {
            LoggedInScreen.this.screen.togglePleaseWait(true);
            LoggedInScreen.this.screen.doLogout();
        });
        userAccountButton.setOnClickListener(v -> {
            new UserAccountScreen(LoggedInScreen.this.screen, parent, LoggedInScreen.this.name, LoggedInScreen.this.getUserdataString(), true, LoggedInScreen.this.username).show();
        });
        return logLayout;
    }

    private boolean shouldOpenInNativeLoginForm() {
        return !FcmsProperties.getInstance().getBool("openRegisterUrlInMainWebView");
    }

    @Override
    protected void addEventOnBack() {
        if (getBackButton() != null) {
            // Back closes the whole layer rather than returning to an earlier screen.
            getBackButton().setOnClickListener(v -> LoggedInScreen.this.screen.hide());
        }
    }
}
