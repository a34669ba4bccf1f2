/*
 * Shows the registration step of the login layer, either as a web page or as a native form.
 * initLayout reads the configured register URL and, if it resolves to a usable address, loads it
 * in a web view with the registration JavaScript interface; otherwise it inflates the native form.
 * The native form's button checks the input locally and then hands the credentials to
 * SessionWebService, whose callback reports success or error by toast. The back button removes any
 * web view and opens the screen named by back.
 */
package de.pelsavia.framework.module.login;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class RegistrationScreen extends WebViewScreen {

    protected RegistrationScreen(LoginLayerHandler screen, ViewGroup parent, String back, String name, boolean isBack) {
        super(screen, parent, back, name, isBack);
    }

    protected void initLayout() {
        // A missing, empty or literal "null" value makes shouldShowNativeForm true, so the native
        // form is used; a relative path is turned into a full URL by inspectUrl before loading.
        String url = FcmsProperties.getInstance().getString("registerUrl");
        if (!shouldShowNativeForm(url)) {
            String urlInspected = inspectUrl(url);
            initHtmlRegistrationUi(urlInspected, "registration");
        } else {
            initNativeRegistrationUi();
        }
    }


    private void initNativeRegistrationUi() {
        final Resources resources = context.getResources();

        ViewGroup content = inflateLayout(R.layout.login_screen_registration);
        TextView registrationText = content.findViewById(R.id.login_registration_message);
        registrationText.setText(content.getResources().getString(R.string.login_registration_text));
        final AppCompatEditText emailInput = content.findViewById(R.id.login_registration_email_edit);
        final AppCompatEditText usernameInput = content.findViewById(R.id.login_registration_username_edit);
        final AppCompatEditText passwordInput = content.findViewById(R.id.login_registration_pass_edit);
        final AppCompatEditText passwordConfirmationInput = content.findViewById(R.id.login_registration_pass_confirm_edit);

        // Each field hides the soft keyboard when it loses focus, through the helper in Screen.
        setOnFocusChangedListener(emailInput);
        setOnFocusChangedListener(usernameInput);
        setOnFocusChangedListener(passwordInput);
        setOnFocusChangedListener(passwordConfirmationInput);

        final AppCompatButton confirmRegistrationButton = content.findViewById(R.id.login_registration_button_ok);
        confirmRegistrationButton.setOnClickListener((view) -> {
            String email = emailInput.getText().toString();
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            String passwordConfirmation = passwordConfirmationInput.getText().toString();

            // Order matters: the emptiness check runs first, so checkPassword only ever sees
            // non-null strings. Example: email and username filled, password "abc" and
            // confirmation "" fail here and show the generic dialog; "abc" and "abd" pass here and
            // fail the password check instead.
            if (!checkRegistrationInputFields(email, username, password, passwordConfirmation)) {
                AlertDialogHandler.getSimpleAlertDialog(context,
                    resources.getString(R.string.login_registrationscreen_dialog_title),
                    resources.getString(R.string.login_registrationscreen_dialog_message),
                    resources.getString(R.string.login_registrationscreen_dialog_confirm),
                    (dialog12, i) -> dialog12.dismiss()).show();
            } else if (!checkPassword(password, passwordConfirmation)) {
                AlertDialogHandler.getSimpleAlertDialog(context,
                    resources.getString(R.string.login_registrationscreen_dialog_password_title),
                    resources.getString(R.string.login_registrationscreen_dialog_password_message),
                    resources.getString(R.string.login_registrationscreen_dialog_password_confirm),
                    (dialog1, i) -> dialog1.dismiss()).show();
            } else {
                // Reached only when all four fields are non-empty and both passwords match; the
                // confirmation itself is not sent.
                startRegistration(username, password, email);
            }
        });
        parent.addView(content);
    }


    /**
     * Sends the registration request; the outcome is reported through the callback below rather
     * than through a return value.
     */
    protected void startRegistration(String username, String password, String mail) {
        getLogger().debug("startRegistration");
        ISessionCallback sdcb = new ISessionCallback() {

            // Logout and fetched results play no part in registration and are ignored.
            @Override
            public void loggedOut() {
            }

            @Override
            public void loggedIn() {
                // A successful registration ends in a logged-in session, so a toast confirms it
                // and the whole login layer is hidden.
                SystemInterface.showToast(context, context.getResources().getString(R.string.login_registration_successfully_loggedIn), Toast.LENGTH_LONG);
                screen.hide();
            }

            @Override
            public void loginError(String message) {
                // The service's message is shown unchanged and the form stays open, so the user
                // can correct the input and try again.
                SystemInterface.showToast(context, message, Toast.LENGTH_LONG);
            }

            @Override
            public void fetched(Map map) {
            }
        };
        SessionWebService sws = new SessionWebService(sdcb);
        sws.registration(context, username, password, mail);
    }

    /**
     * Returns true only if all four values are non-null and non-empty; whitespace-only input
     * counts as filled. Once isValid is false, the later checks short-circuit.
     */
    private boolean checkRegistrationInputFields(String mail, String username, String password, String passwordConfirmation) {
        boolean isValid = true;
        isValid = isValid && (mail != null && !mail.isEmpty());
        isValid = isValid && (username != null && !username.isEmpty());
        isValid = isValid && (password != null && !password.isEmpty());
        isValid = isValid && (passwordConfirmation != null && !passwordConfirmation.isEmpty());

        return isValid;
    }

    /**
     * Exact, case-sensitive comparison; the caller must make sure password is non-null.
     */
    private boolean checkPassword(String password, String passwordConfirmation) {
        return password.equals(passwordConfirmation);
    }

    /**
     * The back value selects the target: equal to the login label returns to LogInScreen, equal to
     * the userdata label to LoggedOutScreen; any other value only removes the web view and opens
     * nothing.
     */
    protected void addEventOnBack() {
        View backButton = getBackButton();
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener((android.view.View view) -> {
            // Runs before either new screen is built, so the web view's wrapper is detached first;
            // it returns early when the native form was shown and no wrapper exists.
            destroyWebViewWrapper();
            if (back.equals(getLogString())) {
                // The new screen takes this screen's back value as its name and is marked as a
                // back navigation.
                LogInScreen loginScreen = new LogInScreen(screen, parent, "", back, true);
                loginScreen.show();
            } else if (back.equals(getUserdataString())) {
                LoggedOutScreen lo = new LoggedOutScreen(screen, parent, "", back, true);
                lo.show();
            }
        });
    }

    /**
     * Adds no members; it is the interface registered for the "registration" type in
     * WebViewScreen.getJsInterface and exposes only what BaseJavascriptInterface provides.
     */
    protected static class RegistrationScreenJavascriptInterface extends BaseJavascriptInterface {
        public RegistrationScreenJavascriptInterface(FcmsBrowser browser) {
            super(browser);
        }
    }
}
