/*
 * Robolectric tests drive OnboardingActivity through its real views against the Backend held by
 * StandinApplication. Each test seeds accounts with account(), starts the activity with start(),
 * acts through type, click and login, and waits with TestUi.await for a navigation destination, an
 * error text or a started activity. The Backend and SharedPrefsController keep their state across
 * several start() calls within one test, which the twelve-hour test relies on.
 * leaveBeforeTheAnswer holds a request in the Backend with a latch, to check that an answer
 * reaching a fragment that has already been left is dropped without harm.
 */
package de.pelsavia.framework.module.onboarding;

import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import de.pelsavia.framework.module.navigation.view.listentry.UserCityListEntryData;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;
import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.WebtrekkConfiguration;

/**
 * Onboarding (2026) against the back-end stand-in: native login with its rules (status 0/1, the
 * e-mail confirmation after 12 h, no town set), legal pages, the registration wizard and the town
 * selection.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Compared against the started intent's component class name as a string.
     */
    private static final String MAIN_BROWSER = "de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity";

    /**
     * One back end for the whole test; accounts, recorded calls and custom handlers all go through
     * it.
     */
    private final Backend backend = StandinApplication.backend();
    /**
     * Replaced by every start(); the view helpers always look in the current one.
     */
    private OnboardingActivity activity;

    @Before
    public void loadConfig() throws Exception {
        TestUi.loadConfig();
    }

    @Test
    public void loginFailureShowsServerMessagesAndConfirmationMailIsResent() throws Exception {
        // The returned account data gets a confirmationDeadline a minute in the past; with it, the
        // correct password gets the confirm-first message.
        account("max", false, 1).put("confirmationDeadline", Instant.now().minusSeconds(60).toString());
        Backend.Account account = backend.findAccount("max");
        start(new Intent());

        login("max@example.org", "falsch");
        awaitError("Die E-Mail-Adresse oder das Passwort ist falsch.");
        // A wrong password shows its error, but the resend link stays hidden.
        assertEquals(View.GONE, view(R.id.send_confirmation_email_text_view).getVisibility());

        login("max@example.org", "geheim123");
        awaitError("Bitte bestätigen Sie zuerst Ihre E-Mail-Adresse.");
        assertTrue(view(R.id.send_confirmation_email_text_view).isShown());
        click(R.id.send_confirmation_email_text_view);
        // The back end counts the confirmation mails it sends; one tap must send exactly one.
        await("confirmation mail", () -> account.confirmationEmailsSent == 1);
        // No activity may start: the unconfirmed login doesn't get through.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginWithoutAnswerShowsTheLoadingErrorAndTheButtonAgain() throws Exception {
        start(new Intent());
        // Stopped after start, so only the login request goes unanswered; the screen must show
        // loading_error and the button text again.
        backend.stop();
        login("max@example.org", "geheim123");
        awaitError(activity.getString(R.string.loading_error));
        assertTrue(view(R.id.button_text).isShown());
        assertEquals(View.GONE, view(R.id.button_loading_progress).getVisibility());
    }

    @Test
    public void loginWithTownStartsMainBrowserAndOrdersFreeTrial() throws Exception {
        account("anna", true, 1);
        // The deepLink extra must be carried through to the main browser intent.
        start(new Intent().putExtra("deepLink", "https://example.org/artikel"));

        login("anna@example.org", "geheim123");
        Intent next = awaitNextActivity();
        assertEquals(MAIN_BROWSER, next.getComponent().getClassName());
        // The started intent must carry 2026 as its startCode.
        assertEquals(2026, next.getIntExtra("startCode", 0));
        assertEquals("https://example.org/artikel", next.getStringExtra("deepLink"));
        assertTrue(activity.isFinishing());
        // The free trial is noted in a preference set keyed by the e-mail address, and the back
        // end's account records the order.
        await("free trial", () -> SharedPrefsController.getInstance()
                .readStringSet(SharedPrefsController.GlobalePrefs.HAS_FREE_TRIAL, new HashSet<>()).contains("anna@example.org"));
        assertTrue(backend.findAccount("anna").hasFreeTrialOrder);
    }

    @Test
    public void unconfirmedEmailIsLoggedOutTwelveHoursAfterTheFirstCheck() throws Exception {
        account("max", false, 1);
        String firstCheck = SharedPrefsController.Onboarding.FIRST_EMAIL_CONFIRM_CHECK.name();
        String lastCheck = SharedPrefsController.Onboarding.LAST_EMAIL_CONFIRM_CHECK.name();

        // 11 hours after the first check: still let in, the check is noted
        SharedPrefsController.getInstance().writeValue(firstCheck, DateTime.now().minusHours(11).toString());
        // The last check also goes back 11 hours, so the assertion below can see the login move it
        // to about now.
        SharedPrefsController.getInstance().writeValue(lastCheck, DateTime.now().minusHours(11).toString());
        start(new Intent());
        login("max@example.org", "geheim123");
        assertEquals(MAIN_BROWSER, awaitNextActivity().getComponent().getClassName());
        assertTrue(DateTime.parse(SharedPrefsController.getInstance().readValue(lastCheck)).isAfter(DateTime.now().minusHours(1)));

        // 13 hours after the first check: logged out, onboarding stays on the login
        SharedPrefsController.getInstance().writeValue(firstCheck, DateTime.now().minusHours(13).toString());
        // Only the first check is rewritten; the last check keeps the time noted by the login
        // above.
        start(new Intent());
        login("max@example.org", "geheim123");
        await("logout", () -> backend.calls().contains("customer/logout"));
        TestUi.await("idle", () -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Logged out and still on the login fragment, with no activity started.
        assertEquals(R.id.fragment_login, nav().getCurrentDestination().getId());
    }

    @Test
    public void loginWithoutTownLeadsToTownSelectionAndSavesThePickedTown() throws Exception {
        // Town 0 is the account without a town, so the login must lead to the town selection.
        account("erika", true, 0);
        start(new Intent());
        login("erika@example.org", "geheim123");
        awaitDestination(R.id.fragment_city_selection);

        click(R.id.city_edit_text);
        awaitDestination(R.id.fragment_city_selection_list);
        ((EditText) view(R.id.city_edit_text)).setText("1011");
        RecyclerView list = (RecyclerView) view(R.id.city_selection_recycler_view);
        // Waits for both the count and a laid-out first row, since
        // findViewHolderForAdapterPosition is null until the row is bound.
        await("towns", () -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.city_holder_layout).performClick();

        awaitDestination(R.id.fragment_city_selection);
        // The picked town's post code, 10115, must come back into the field on the selection
        // screen.
        await("post code", () -> "10115".equals(text(R.id.city_edit_text)));
        click(R.id.city_select_button_layout);
        Intent next = awaitNextActivity();
        assertEquals(MAIN_BROWSER, next.getComponent().getClassName());
        // Confirming stores municipality id 1 in the back end and "1" as the local city id.
        assertEquals(1, backend.findAccount("erika").data.getInt("municipalityId"));
        assertEquals("1", UserCityListEntryData.get().id);
    }

    @Test
    public void startWithoutTownOpensTownSelectionAndBackLogsOut() throws Exception {
        account("erika", true, 0);
        // With SET_USER_CITY_KEY set, onboarding opens straight on the town selection.
        start(new Intent().putExtra(OnboardingActivity.SET_USER_CITY_KEY, true));
        awaitDestination(R.id.fragment_city_selection);

        // Back from the town selection must log out and return to the login.
        activity.onBackPressed();
        await("logout", () -> backend.calls().contains("customer/logout"));
        awaitDestination(R.id.fragment_login);
    }

    @Test
    public void legalPagesOpenTheWebPageScreen() {
        start(new Intent());
        // Each row holds the view id as a string, so it fits the String array, then the expected
        // url path and title.
        String[][] links = {
                {String.valueOf(R.id.forget_password_text_view), "/passwort-vergessen", activity.getString(R.string.forgot_password)},
                {String.valueOf(R.id.terms_of_use_text_view), "/agb", activity.getString(R.string.terms_of_use)},
                {String.valueOf(R.id.privacy_text_view), "/datenschutz", activity.getString(R.string.privacy)}};
        for (String[] link : links) {
            click(Integer.parseInt(link[0]));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("de.pelsavia.framework.module.settings.WebViewActivity", next.getComponent().getClassName());
            assertEquals(link[1], next.getStringExtra("url"));
            assertEquals(link[2], next.getStringExtra("title"));
        }
    }

    @Test
    public void registrationWizardNameEmailPasswordSignup() throws Exception {
        // Erika's account makes her address taken for the e-mail check.
        account("erika", true, 1);
        start(new Intent());
        click(R.id.new_account_button);
        awaitDestination(R.id.fragment_registration_name);

        // Empty names are sent anyway; the error text comes from the server.
        click(R.id.next_button_layout);
        awaitError("Bitte geben Sie Ihren Vor- und Nachnamen ein.");
        type(R.id.first_name_edit_text, "Max");
        type(R.id.last_name_edit_text, "Muster");
        click(R.id.next_button_layout);
        awaitDestination(R.id.fragment_registration_email);

        type(R.id.email_edit_text, "erika@example.org");
        click(R.id.next_button_layout);
        awaitError("Diese E-Mail-Adresse wird bereits verwendet.");
        type(R.id.email_edit_text, "max@example.org");
        click(R.id.next_button_layout);
        awaitDestination(R.id.fragment_registration_password);

        click(R.id.next_button_layout);
        // An empty password gets the app's own dialog message, read from the string resources.
        awaitError(activity.getString(R.string.login_registrationscreen_dialog_message));
        type(R.id.password_edit_text, "sicher123");
        click(R.id.next_button_layout);
        awaitDestination(R.id.fragment_registration_signup);

        click(R.id.create_button_layout);
        awaitDestination(R.id.fragment_city_selection);
        // Looked up by the new address; the back end must hold the password and names entered in
        // the wizard.
        Backend.Account account = backend.findAccount("max@example.org");
        assertEquals("sicher123", account.password);
        assertEquals("Max", account.data.getString("firstname"));
        assertEquals("Muster", account.data.getString("lastname"));
        assertTrue(backend.calls().contains("customer/register"));
    }

    @Test
    public void cancelInTheWizardReturnsToLogin() {
        start(new Intent());
        click(R.id.new_account_button);
        awaitDestination(R.id.fragment_registration_name);
        click(R.id.cancel_button);
        awaitDestination(R.id.fragment_login);
    }

    @Test
    public void leavingBeforeTheServerAnswersDropsTheAnswer() throws Exception {
        start(new Intent());
        toRegistrationEmail();
        // Each step's request is held in turn: checkEmail, checkName, register and finally login;
        // each time the screen ends on the login.
        leaveBeforeTheAnswer("checkEmail", R.id.next_button_layout, Backend.answer(1, new JSONObject()));
        click(R.id.new_account_button);
        awaitDestination(R.id.fragment_registration_name);
        leaveBeforeTheAnswer("checkName", R.id.next_button_layout, Backend.answer(1, new JSONObject()));

        // A second run through the wizard reaches the signup step, whose register request is then
        // held.
        toRegistrationEmail();
        click(R.id.next_button_layout);
        awaitDestination(R.id.fragment_registration_password);
        type(R.id.password_edit_text, "sicher123");
        click(R.id.next_button_layout);
        awaitDestination(R.id.fragment_registration_signup);
        leaveBeforeTheAnswer("register", R.id.create_button_layout, Backend.answer(1, new JSONObject()));

        type(R.id.email_edit_text, "max@example.org");
        type(R.id.password_edit_text, "geheim123");
        // A null answer checks the path where the login call gets no data.
        leaveBeforeTheAnswer("login", R.id.login_button_layout, null);
    }

    // -------------------------------------------------------------------------------------------

    private JSONObject account(String login, boolean confirmed, int town) throws Exception {
        JSONObject data = new JSONObject().put("email", login + "@example.org").put("firstname", "Vorname")
                .put("lastname", "Nachname").put("isEmailConfirmed", confirmed).put("municipalityId", town);
        backend.addAccount(login, "geheim123", data);
        // Returned so a test can add fields, as the confirmation-deadline test does.
        return data;
    }

    @Test
    public void loginPageIsTrackedOnlyForAUserWhoDidNotOptOut() {
        Webtrekk webtrekk = Webtrekk.getInstance();
        webtrekk.init(RuntimeEnvironment.getApplication(),
                new WebtrekkConfiguration.Builder(List.of("1"), "https://localhost/").build());
        webtrekk.optOut(false, false);
        start(new Intent());
        // A user who did not opt out gets the login page tracked under this name as the first
        // pending request.
        assertEquals("skapp/login_anmelden", webtrekk.getPendingRequests().get(0).get("name"));

        webtrekk.optOut(true, false);
        start(new Intent());
        // After opting out, a fresh start must leave nothing pending.
        assertTrue(webtrekk.getPendingRequests().isEmpty());
    }

    /** Taps the button and goes back while the back end holds its answer (null: none), then lets it arrive. */
    private void leaveBeforeTheAnswer(String action, int button, JSONObject answer) {
        // Blocks the back end's handler until the test has gone back, so the answer surely reaches
        // a fragment that has been left.
        CountDownLatch left = new CountDownLatch(1);
        backend.handle("customer", action, request -> {
            left.await();
            return answer;
        });
        click(button);
        // Captured before going back: afterwards view() would find the login's own button_text.
        View buttonText = view(R.id.button_text);
        activity.onBackPressed();
        awaitDestination(R.id.fragment_login);
        left.countDown();
        // The left fragment's button becomes visible again only once the answer has been handled,
        // which shows the callback ran after leaving.
        await("answer", () -> buttonText.getVisibility() == View.VISIBLE);
    }

    private void toRegistrationEmail() {
        click(R.id.new_account_button);
        awaitDestination(R.id.fragment_registration_name);
        type(R.id.first_name_edit_text, "Max");
        type(R.id.last_name_edit_text, "Muster");
        click(R.id.next_button_layout);
        awaitDestination(R.id.fragment_registration_email);
        type(R.id.email_edit_text, "max@example.org");
    }

    /** Starts onboarding as BaseActivity.startActivity does (from the start screen, 2009). */
    private void start(Intent intent) {
        intent.putExtra("startCode", 2009);
        // setup() takes the activity through create, start and resume, so the first destination is
        // shown.
        activity = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
    }

    private void login(String email, String password) {
        type(R.id.email_edit_text, email);
        type(R.id.password_edit_text, password);
        click(R.id.login_button_layout);
    }

    private NavController nav() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    private void awaitDestination(int id) {
        // Also requires the nav host view, so the lookups that follow find the new fragment's
        // views.
        await("destination " + activity.getResources().getResourceEntryName(id), () -> nav().getCurrentDestination().getId() == id
                && view(R.id.nav_host_fragment) != null);
    }

    private Intent awaitNextActivity() {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; because polling consumes it, the first
        // non-null one is kept.
        await("next activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private void awaitError(String text) {
        // Contains rather than equals, since several server messages may be joined into one text.
        await("error " + text, () -> view(R.id.error_textView) != null && view(R.id.error_textView).isShown()
                && text(R.id.error_textView).contains(text));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        await("click", () -> true);
    }
}
