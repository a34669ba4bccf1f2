/*
 * Tests the profile screen of a logged-in subscriber. setUp configures three CleverPush rows (own
 * town, a topic list and a single topic) and seeds six channel topics. It then resets and reruns
 * CleverPushService.init, saves a town, logs in and opens the shared profile. Tests tap views and
 * check started intents (clickView with next), texts, subscriptions, consent opt-out, logout and
 * night mode. The After step puts AppCompatDelegate's process-wide default night mode back,
 * because the dark-mode test changes it. Two tests start the main browser to reach the profile
 * from the bottom menus.
 */
package de.pelsavia.framework.module.settings;

import static de.pelsavia.framework.module.settings.SettingsTests.className;
import static de.pelsavia.framework.module.settings.SettingsTests.click;
import static de.pelsavia.framework.module.settings.SettingsTests.next;
import static de.pelsavia.framework.module.settings.SettingsTests.open;
import static de.pelsavia.framework.module.settings.SettingsTests.titles;
import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cleverpush.ChannelTopic;
import com.cleverpush.CleverPush;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.navigation.view.listentry.UserCityListEntryData;
import de.pelsavia.framework.module.onboarding.OnboardingActivity;
import de.pelsavia.framework.module.push.clever_push.PushArchiveActivity;
import de.pelsavia.framework.module.push.clever_push.CleverPushService;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;
import webtrekk.android.sdk.Webtrekk;

/**
 * Profile (2024) of a logged-in customer, reached from the bottom menus: the user's data from the
 * session, the account and legal pages, the town, dark mode, the CleverPush rows of the config,
 * contact mail, the consent settings, imprint, version and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * The application's backend; logout calls are read back from it.
     */
    private final Backend backend = StandinApplication.backend();
    /**
     * Opened once in setUp; tests that need their own lifecycle control build another.
     */
    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        SettingsTests.online(true);
        // In the sub-label, {ortsname} is replaced by the town's name: "Alles aus {ortsname}"
        // becomes "Alles aus Beispielstadt". The list row names parent t10, and the single-topic
        // row names t2.
        SettingsTests.loadConfig(config -> config.getJSONObject("cleverPush").put("settings", new JSONArray()
                .put(new JSONObject().put("type", "meinort").put("prefix", "Mein Ort: ").put("subLabel", "Alles aus {ortsname}"))
                .put(new JSONObject().put("type", "list").put("label", "Stadtteile").put("parentTopicId", "t10"))
                .put(new JSONObject().put("type", "topic").put("label", "Sport").put("topicId", "t2"))));
        // t11 and t12 have t10 as parent, so they are the entries of the Stadtteile list. t1 and
        // t3 carry town ids "1" and "2": the saved town id 1 maps to t1, and after the town change
        // t3 is subscribed.
        CleverPush.getInstance(SettingsTests.app()).setChannelTopics(Arrays.asList(
                new ChannelTopic("t1", "Beispielstadt", null, "1"), new ChannelTopic("t2", "Sport", null, "sport"),
                new ChannelTopic("t10", "Stadtteile", null, null), new ChannelTopic("t11", "Nordstadt", "t10", null),
                new ChannelTopic("t12", "Südstadt", "t10", null), new ChannelTopic("t3", "Musterdorf", null, "2")));
        // CleverPush as the start sets it up (once per process; a new application per test here)
        Field initialized = CleverPushService.class.getDeclaredField("isCleverPushInitialized");
        initialized.setAccessible(true);
        // The static flag survives between tests in one process, so it is cleared before init runs
        // again.
        initialized.set(null, null);
        CleverPushService.init(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
        // Town id 1, which the own-town row shows as Beispielstadt.
        UserCityListEntryData.save("1", "Beispielstadt", "/orte/beispielstadt");
        // The subscriber flag shows as "Digital-Abo", and originalId appears as the SSO-ID in the
        // contact mail.
        SettingsTests.login(backend, "erika", new JSONObject().put("email", "erika@example.org").put("firstname", "Erika")
                .put("lastname", "Mustermann").put("isSubscriber", true).put("originalId", "sso-42"));
        profile = open(ProfileActivity.class, new Intent());
    }

    @After
    public void followSystemNightMode() {
        // Puts the process-wide night mode back so the next test starts from the default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void showsTheUserAndOpensTheAccountLegalAndContactPages() {
        // Waits because the user data fills in after the session loads; the name is first name and
        // last name joined.
        await("user", () -> "Erika Mustermann".equals(text(R.id.username)));
        assertEquals("erika@example.org", text(R.id.identifier));
        assertEquals("Digital-Abo", text(R.id.subscription_status));
        // Version name and version code in brackets.
        assertEquals("Version 1.0 (1)", text(R.id.version));

        // Account pages use absolute URLs and legal pages use relative paths; assertPage also
        // requires start code 2024 on each.
        assertPage(R.id.edit_data, "https://leserservice.zeitung.example/mein-konto.html", "Daten bearbeiten");
        assertPage(R.id.manage_subscription, "https://leserservice.zeitung.example/abos-verwalten.html", "Abo verwalten");
        assertPage(R.id.privacy, "/datenschutz", "Datenschutz");
        assertPage(R.id.terms_of_use, "/agb", "Nutzungsbedingungen");
        assertPage(R.id.delete_account, "/benutzerkonto-loeschen", "Konto löschen");

        Intent place = clickView(R.id.change_my_place);
        assertEquals("de.pelsavia.framework.module.onboarding.OnboardingActivity", className(place));
        // Both boolean extras must be set; each defaults to false when missing.
        assertTrue(place.getBooleanExtra("set_user_city_key", false) && place.getBooleanExtra("from_profile_activity_key", false));
        assertEquals(DarkModeActivity.class.getName(), className(clickView(R.id.darkmode)));

        Intent imprint = clickView(R.id.imprint);
        assertEquals(ImprintActivity.class.getName(), className(imprint));
        ImprintActivity imprintScreen = open(ImprintActivity.class, imprint);
        assertEquals("Impressum", imprintScreen.getSupportActionBar().getTitle().toString());
        // The imprint is loaded as data with a base URL, not from a URL, so its text is checked in
        // the loaded data.
        assertTrue(shadowOf((android.webkit.WebView) imprintScreen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("Impressum: Beispiel Verlag"));

        Intent contact = clickView(R.id.contact);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto", contact.getData().getScheme());
        assertEquals("digital@zeitung.example", contact.getData().getSchemeSpecificPart());
        // The mail text begins with the SSO-ID from originalId and the app version, each on its
        // own line.
        assertTrue(contact.getStringExtra(Intent.EXTRA_TEXT).startsWith("SSO-ID: sso-42\nApp Version: 1.0\n"));

        profile.findViewById(R.id.version).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileEntryOfTheBottomMenusOpensTheProfileAndLoggedOutTheLogin() {
        // The main browser as the start sequence starts it.
        MainBrowserActivity browser = BrowserTestSupport.start(MainBrowserActivity.class, new Intent().putExtra("startCode", 2009)).get();
        ViewGroup bottom = browser.findViewById(R.id.bottomMenu);
        TestUi.tap(entry(bottom, "Profil"));
        // The profile is started for a result with request code 2024.
        assertEquals(2024, started(browser, ProfileActivity.class).requestCode);

        // The read-later screen ("Lesen") has the entry too.
        TestUi.tap(entry(bottom, "Lesen"));
        // started waits for the archive's start, and open builds the archive from that same
        // intent.
        PushArchiveActivity archive = open(PushArchiveActivity.class, started(browser, PushArchiveActivity.class).intent);
        BrowserTestSupport.settle(archive);
        TestUi.tap(entry(archive.findViewById(R.id.bottomMenu), "Profil"));
        assertEquals(2024, started(archive, ProfileActivity.class).requestCode);

        // Logged out, it opens the login layer.
        CookieManager.getInstance().removeAllCookies(null);
        TestUi.tap(entry(bottom, "Profil"));
        await("login layer", () -> browser.findViewById(R.id.login_initscreen_loggedout_log_text) != null
                && browser.findViewById(R.id.login_initscreen_loggedout_log_text).isShown());
    }

    @Test
    public void accountPagesLoadInThePageScreen() {
        // Each account page must load its URL into this screen's web view, stay open and start no
        // other activity.
        for (int id : new int[]{R.id.edit_data, R.id.manage_subscription}) {
            BrowserTestSupport.settle(profile);
            TestUi.tap(profile.findViewById(id));
            Intent page = next(profile);
            WebViewActivity screen = open(WebViewActivity.class, page);
            assertFalse(screen.isFinishing());
            assertEquals(page.getStringExtra("url"), shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void townChangedInTheProfileGetsItsCleverPushRow() {
        // Its own controller, so the profile can be paused and resumed after the town changes.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(SettingsTests.app(), ProfileActivity.class)).setup();
        ProfileActivity screen = controller.get();
        BrowserTestSupport.settle(screen);
        TestUi.tap(screen.findViewById(R.id.change_my_place));
        ActivityController<OnboardingActivity> onboarding = Robolectric.buildActivity(OnboardingActivity.class, next(screen)).setup();
        OnboardingActivity town = onboarding.get();
        await("town field", () -> town.findViewById(R.id.city_edit_text) != null);
        BrowserTestSupport.settle(town);
        TestUi.tap(town.findViewById(R.id.city_edit_text));
        await("town list", () -> town.findViewById(R.id.city_selection_recycler_view) != null);
        ((EditText) town.findViewById(R.id.city_edit_text)).setText("10117");
        RecyclerView list = town.findViewById(R.id.city_selection_recycler_view);
        await("Musterdorf", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        BrowserTestSupport.settle(town);
        TestUi.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.city_holder_layout));
        await("town picked", () -> town.findViewById(R.id.city_select_button_layout) != null);
        BrowserTestSupport.settle(town);
        TestUi.tap(town.findViewById(R.id.city_select_button_layout));
        // Saving the town finishes onboarding; it is then destroyed so only the profile stays
        // active.
        await("town saved", () -> town.isFinishing());
        onboarding.pause().stop().destroy();

        // Pause and resume make the profile rebuild its rows from the new town; tapping the
        // own-town row then subscribes t3.
        controller.pause().resume();
        SwitchCompat row = ((LinearLayout) screen.findViewById(R.id.profile_cleverpush_layout)).getChildAt(1).findViewById(R.id.cleverpush_switch);
        assertEquals("Mein Ort: Musterdorf\nAlles aus Musterdorf", row.getText().toString());
        BrowserTestSupport.settle(screen);
        TestUi.tap(row);
        assertTrue(CleverPush.getInstance(screen).hasSubscriptionTopic("t3"));
    }

    @Test
    public void cleverPushRowsOfTheConfigSubscribeTopicsAndListTheirGroup() {
        LinearLayout rows = profile.findViewById(R.id.profile_cleverpush_layout);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // Four children for three config rows; the rows sit at indexes 1 to 3.
        assertEquals(4, rows.getChildCount());
        SwitchCompat town = rows.getChildAt(1).findViewById(R.id.cleverpush_switch);
        assertEquals("Mein Ort: Beispielstadt\nAlles aus Beispielstadt", town.getText().toString());
        // The own-town switch subscribes the saved town's topic t1.
        town.performClick();
        assertTrue(CleverPush.getInstance(profile).hasSubscriptionTopic("t1"));
        SwitchCompat sport = rows.getChildAt(3).findViewById(R.id.cleverpush_switch);
        assertEquals("Sport", sport.getText().toString());
        sport.performClick();
        assertTrue(CleverPush.getInstance(profile).hasSubscriptionTopic("t2"));

        // The list row has a button, not a switch. It opens the topics screen titled with the
        // row's label and listing t10's children.
        rows.getChildAt(2).findViewById(R.id.cleverpush_button).performClick();
        Intent group = next(profile);
        assertEquals(CleverpushTopicsActivity.class.getName(), className(group));
        CleverpushTopicsActivity topics = open(CleverpushTopicsActivity.class, group);
        assertEquals("Stadtteile", topics.getTitle().toString());
        assertEquals(Arrays.asList("Nordstadt", "Südstadt"), titles(topics.getPreferenceScreen()));
        click(topics, "Südstadt");
        assertTrue(CleverPush.getInstance(profile).hasSubscriptionTopic("t12"));
        // A second tap on the same entry unsubscribes t12 again.
        click(topics, "Südstadt");
        assertFalse(CleverPush.getInstance(profile).hasSubscriptionTopic("t12"));
    }

    @Test
    public void privacySettingsApplyTheConsentAndAskForTheConsentRestart() {
        // The negative button opts out of Webtrekk tracking, and the positive button clears the
        // opt-out.
        consent(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Webtrekk.getInstance().hasOptOut());
        consent(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Webtrekk.getInstance().hasOptOut());

        // After a consent change, back returns a result with restart_cmp true and closes the
        // profile.
        profile.onBackPressed();
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("restart_cmp", false));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheProfile() {
        profile.findViewById(R.id.logout).performClick();
        // Logout completes after a backend call, so the test waits for the screen to finish before
        // checking the call and the global state.
        await("logout", () -> profile.isFinishing());
        assertTrue(backend.calls().contains("customer/logout"));
        assertFalse(GlobalState.getInstance().isLogged());
    }

    @Test
    public void darkModeChoiceAppliesAtOnceAndOnTheNextStart() {
        DarkModeActivity darkMode = open(DarkModeActivity.class, clickView(R.id.darkmode));
        // By default the follow-system entry is checked; choosing "Dunkel" applies MODE_NIGHT_YES
        // at once and unchecks it.
        assertTrue(((CheckBoxPreference) SettingsTests.find(darkMode, "Wie im System eingestellt")).isChecked());
        click(darkMode, "Dunkel");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertFalse(((CheckBoxPreference) SettingsTests.find(darkMode, "Wie im System eingestellt")).isChecked());

        // The in-memory mode is reset first, so only the saved choice can bring MODE_NIGHT_YES
        // back when applyNightMode runs at the next start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        DarkModeActivity.applyNightMode(SettingsTests.app());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A new screen choosing "Hell" sets MODE_NIGHT_NO.
        click(open(DarkModeActivity.class, new Intent()), "Hell");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /** Privacy settings: the consent stand-in's second layer, answered with the button. */
    private void consent(int button) {
        // Takes the latest dialog as an AlertDialog, presses the button and waits until it closes,
        // because the consent applies only after that.
        profile.findViewById(R.id.privacy_settings).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        await("consent", () -> !dialog.isShowing());
    }

    /**
     * Checks the target screen, URL, title and start code 2024; a missing start code reads as 0
     * and fails.
     */
    private void assertPage(int id, String url, String title) {
        Intent page = clickView(id);
        assertEquals(WebViewActivity.class.getName(), className(page));
        assertEquals(url, page.getStringExtra("url"));
        assertEquals(title, page.getStringExtra("title"));
        assertEquals(2024, page.getIntExtra("startCode", 0));
    }

    /** The entry of the bottom menu with the title. */
    private static View entry(ViewGroup bar, String title) {
        // Every child of the bar is expected to hold a TextView with the entry-text id. No match
        // fails the test.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (title.equals(((TextView) bar.getChildAt(i).findViewById(R.id.list_entry_text)).getText().toString())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("Kein Eintrag " + title);
    }

    /** @return the screen's start of the activity (waits for it) */
    private static ShadowActivity.IntentForResult started(Activity screen, Class<?> type) {
        // The one-element array lets the lambda hand the intent back. Each check takes the next
        // started-for-result intent, so starts of other classes are used up and skipped while
        // waiting.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(type.getSimpleName(), () -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && type.getName().equals(className(started[0].intent)));
        return started[0];
    }

    /**
     * Works on the shared profile from setUp only.
     */
    private Intent clickView(int id) {
        profile.findViewById(id).performClick();
        return next(profile);
    }

    /**
     * The view with that id must be a TextView.
     */
    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
