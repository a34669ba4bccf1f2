package de.pelsavia.framework.module.login;

import static de.pelsavia.webapp.ka.news.TestUi.await;
import static de.pelsavia.webapp.ka.news.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.utility.web.BaseJavascriptInterface;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/**
 * The login layer against the back-end stand-in. Its host is a settings screen of the app's own
 * kind (BasePreferenceActivity creates the layer over its content), as the main browser's toolbar
 * opens the same LoginLayerHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLayerTest {

    /**
     * goBack finishes the screen, and layer() hands the inherited loginLayerHandler field to the
     * tests.
     */
    public static class Host extends BasePreferenceActivity {
        @Override
        public void goBack() {
            finish();
        }

        LoginLayerHandler layer() {
            return loginLayerHandler;
        }
    }

    private final Backend backend = StandinApplication.backend();
    /**
     * Login states in the order the callback reports them; tests look for true and false, and the
     * logout test reads the last entry.
     */
    private final List<Object> loginStates = new CopyOnWriteArrayList<>();
    private Host host;

    @Before
    public void openHost() throws Exception {
        TestUi.loadConfig();
        backend.addAccount("erika", "geheim123", new JSONObject().put("email", "erika@example.org")
                .put("firstname", "Erika").put("lastname", "Mustermann").put("isEmailConfirmed", true).put("municipalityId", 1));
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The callback is set before any show, so the false reported when the logged-out screen
        // opens is already captured.
        host.layer().setLoginCallback(args -> loginStates.add(args[0]));
    }

    @Test
    public void nativeLoginFormEmptyWrongAndRightPassword() {
        showLoggedOutScreen();
        click(R.id.login_initscreen_loggedout_log_text);
        await("login form", () -> view(R.id.login_screen_login_button_ok) != null);

        // An empty form is answered with a dialog. It is dismissed so that the next dialogTexts()
        // call reads a new one.
        click(R.id.login_screen_login_button_ok);
        assertTrue(dialogTexts().contains(host.getString(R.string.login_loginscreen_dialog_message)));
        ShadowDialog.getLatestDialog().dismiss();

        login("erika", "falsch");
        awaitToast("Die E-Mail-Adresse oder das Passwort ist falsch.");
        assertTrue(view(R.id.login_screen_login_button_ok).isShown());

        // Logging in with the account's e-mail address works, although the account was added under
        // the name "erika".
        login("erika@example.org", "geheim123");
        awaitToast(host.getString(R.string.login_successfully_loggedIn));
        awaitLayerClosed();
        assertTrue(loginStates.contains(true));
        assertTrue(GlobalState.getInstance().isLogged());
    }

    @Test
    public void registrationFormEmptyMismatchedInUseAndSuccess() throws Exception {
        showLoggedOutScreen();
        click(R.id.login_initscreen_loggedout_reg_text);
        await("registration form", () -> view(R.id.login_registration_button_ok) != null);

        // An empty registration form shows one dialog; a confirmation that differs shows the
        // password dialog.
        click(R.id.login_registration_button_ok);
        assertTrue(dialogTexts().contains(host.getString(R.string.login_registrationscreen_dialog_message)));
        register("neu@example.org", "neu", "sicher123", "anders123");
        assertTrue(dialogTexts().contains(host.getString(R.string.login_registrationscreen_dialog_password_message)));

        register("erika@example.org", "neu", "sicher123", "sicher123");
        awaitToast("Diese E-Mail-Adresse wird bereits verwendet.");

        register("neu@example.org", "neu", "sicher123", "sicher123");
        awaitToast(host.getString(R.string.login_registration_successfully_loggedIn));
        awaitLayerClosed();
        // The new account is stored under the entered user name, with the e-mail and password as
        // typed.
        Backend.Account account = backend.findAccount("neu");
        assertEquals("neu@example.org", account.data.getString("email"));
        assertEquals("sicher123", account.password);
    }

    @Test
    public void passwordLostAndForgotUsernamePagesAndBack() {
        showLoggedOutScreen();
        click(R.id.login_initscreen_loggedout_pass_text);
        // Each helper page loads in the layer's own web view with a BaseJavascriptInterface bound
        // as "Android". The header shows the matching title string.
        WebView page = awaitPage("/passwort-vergessen");
        assertTrue(shadowOf(page).getJavascriptInterface("Android") instanceof BaseJavascriptInterface);
        assertEquals(host.getString(R.string.login_pass), header());

        // Back from a page opened on the logged-out screen returns to that screen.
        click(R.id.login_header_back_wraper);
        await("logged-out screen", () -> view(R.id.login_initscreen_loggedout_log_text) != null);
        click(R.id.button_forgot_username);
        page = awaitPage("/benutzername-vergessen");
        assertTrue(shadowOf(page).getJavascriptInterface("Android") instanceof BaseJavascriptInterface);
        assertEquals(host.getString(R.string.login_forgot_username), header());

        // from the login form, back returns to it
        click(R.id.login_header_back_wraper);
        await("logged-out screen", () -> view(R.id.login_initscreen_loggedout_log_text) != null);
        click(R.id.login_initscreen_loggedout_log_text);
        await("login form", () -> view(R.id.login_screen_login_button_pass) != null);
        // The same page opened from the login form is expected to return to the form.
        click(R.id.login_screen_login_button_pass);
        awaitPage("/passwort-vergessen");
        click(R.id.login_header_back_wraper);
        await("login form", () -> view(R.id.login_screen_login_button_ok) != null);
    }

    @Test
    public void loggedInScreenNameUserAccountPageAndLogout() {
        CookieManager.getInstance().setCookie("https://" + backend.baseUrl(),
                Backend.SESSION_COOKIE + "=" + backend.startSession("erika"));
        host.layer().show();
        await("logged-in screen", () -> view(R.id.login_logged_in_asText) != null);
        // The greeting is the string resource followed by a space and the user name.
        assertEquals(host.getString(R.string.login_logged_in_txt) + " erika", text(R.id.login_logged_in_asText));

        click(R.id.login_logged_in_userAccout);
        awaitPage("/mein-ka-news");
        click(R.id.login_header_back_wraper);
        await("logged-in screen", () -> view(R.id.login_logged_in_logoutButton) != null);

        click(R.id.login_logged_in_logoutButton);
        awaitToast(host.getString(R.string.login_successfully_loggedOut));
        awaitLayerClosed();
        assertEquals(false, loginStates.get(loginStates.size() - 1));
        assertFalse(GlobalState.getInstance().isLogged());
        assertTrue(backend.calls().contains("customer/logout"));
    }

    // -------------------------------------------------------------------------------------------

    private void showLoggedOutScreen() {
        // Besides waiting for the screen, this checks that the wrapper is shown and that false was
        // already reported.
        host.layer().show();
        await("logged-out screen", () -> view(R.id.login_initscreen_loggedout_log_text) != null);
        assertTrue(view(R.id.login_wrapper).isShown());
        assertTrue(loginStates.contains(false));
    }

    private void login(String user, String password) {
        ((EditText) view(R.id.login_screen_login_username_edit)).setText(user);
        ((EditText) view(R.id.login_screen_login_pass_edit)).setText(password);
        click(R.id.login_screen_login_button_ok);
    }

    private void register(String email, String user, String password, String confirmation) {
        ((EditText) view(R.id.login_registration_email_edit)).setText(email);
        ((EditText) view(R.id.login_registration_username_edit)).setText(user);
        ((EditText) view(R.id.login_registration_pass_edit)).setText(password);
        ((EditText) view(R.id.login_registration_pass_confirm_edit)).setText(confirmation);
        click(R.id.login_registration_button_ok);
    }

    private WebView awaitPage(String path) {
        await("page " + path, () -> view(R.id.login_webview) != null
                && String.valueOf(shadowOf((WebView) view(R.id.login_webview)).getLastLoadedUrl()).endsWith(path));
        return (WebView) view(R.id.login_webview);
    }

    private void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitLayerClosed() {
        // A closed layer leaves its wrapper GONE, not just hidden.
        await("layer closed", () -> view(R.id.login_wrapper).getVisibility() == View.GONE);
    }

    private String dialogTexts() {
        // The latest dialog must still be showing; all the text in its window is joined into one
        // string for contains checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    private String header() {
        return text(R.id.login_header_text_back);
    }

    private View view(int id) {
        return host.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        // The await that follows uses a condition that holds at once.
        view(id).performClick();
        TestUi.await("click", () -> true);
    }
}
