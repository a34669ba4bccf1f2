/*
 * Tests the menu screen in two ways. Opened directly, each entry's tap must give a specific
 * intent: the newsletter page with start code 2022, push settings, a feedback mail and the store
 * page, and a long press on the version row opens a dialog. Reached through the main browser's
 * overflow list while logged in, the login row first logs out through the backend and then opens
 * the login layer. Titles that change after backend calls are waited for with await.
 */
package de.pelsavia.framework.module.settings;

import static de.pelsavia.framework.module.settings.SettingsTests.className;
import static de.pelsavia.framework.module.settings.SettingsTests.click;
import static de.pelsavia.framework.module.settings.SettingsTests.find;
import static de.pelsavia.framework.module.settings.SettingsTests.next;
import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

/**
 * Menu screen (2022), reached from the main browser's overflow list: login entry, newsletter page,
 * push settings, feedback mail, the app's store page and the version with its information dialog
 * on a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void entriesOpenTheirTargetsAndVersionShowsItsInformation() throws Exception {
        SettingsTests.loadConfig(null);
        // The activity is also given window focus after setup.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class,
                new Intent(SettingsTests.app(), MenuActivity.class)).setup().windowFocusChanged(true);
        MenuActivity screen = controller.get();

        // Entries are clicked by their string-resource titles, so the test follows the app's
        // texts.
        click(screen, screen.getString(R.string.settings_menu_newsletter));
        Intent newsletter = next(screen);
        assertEquals("de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity", className(newsletter));
        assertEquals("/newsletter", newsletter.getStringExtra("url"));
        assertEquals(2022, newsletter.getIntExtra("startCode", 0));

        click(screen, screen.getString(R.string.settings_common_things_pushnotification_title));
        assertEquals("de.pelsavia.framework.module.push.view.PushServiceActivity", className(next(screen)));

        click(screen, screen.getString(R.string.settings_menu_send_feedback));
        Intent feedback = next(screen);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("Feedback zu Beispiel News", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"kontakt@newsapp.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(screen, screen.getString(R.string.settings_menu_rate_app));
        // The rate entry opens the market scheme with the app's package id.
        assertEquals("market://details?id=de.pelsavia.webapp.ka.news", next(screen).getDataString());

        // the version entry: its title is the app's version, a long press opens the information
        Preference version = find(screen, "1.0");
        // The long press is sent by hand to the list view's long-click listener at the version's
        // adapter position. assertTrue requires the listener to consume it. If the row were
        // missing, the loop would assert nothing, but the dialog check below would fail.
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == version) {
                assertTrue(screen.getListView().getOnItemLongClickListener().onItemLongClick(screen.getListView(), null, i, i));
            }
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void overflowEntryOpensTheMenuWhoseLoginEntryLogsOutAndOpensTheLogin() throws Exception {
        SettingsTests.loadConfig(null);
        // Online and logged in with an email and a first name, so the menu's login row starts as
        // the logout entry.
        SettingsTests.online(true);
        Backend backend = StandinApplication.backend();
        SettingsTests.login(backend, "erika", new JSONObject().put("email", "erika@example.org").put("firstname", "Erika"));
        // The main browser as the start sequence starts it; its overflow list has the menu entry.
        MainBrowserActivity browser = BrowserTestSupport.start(MainBrowserActivity.class, new Intent().putExtra("startCode", 2009)).get();
        // Opens the overflow list and lets it lay out before its children are read.
        TestUi.tap(browser.findViewById(R.id.toolbar_more));
        BrowserTestSupport.settle(browser);
        ListView overflow = browser.findViewById(R.id.list_overflow);
        // The menu entry is expected as the second child (index 1) of the overflow list.
        assertEquals("Menü", ((TextView) overflow.getChildAt(1).findViewById(R.id.list_entry_text)).getText().toString());
        TestUi.tap(overflow.getChildAt(1));
        // The menu is built from the intent the browser started, so it keeps the browser's extras.
        Intent menu = next(browser);
        assertEquals(MenuActivity.class.getName(), className(menu));

        // Logged in, the entry logs out; then it opens the login layer.
        MenuActivity screen = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
        // The title flips between "Abmelden" and "Login" as the session changes. String.valueOf
        // turns a null title into "null", so await keeps waiting and does not throw.
        Preference login = screen.findPreference("login");
        await("logged in", () -> "Abmelden".equals(String.valueOf(login.getTitle())));
        BrowserTestSupport.settle(screen);
        SettingsTests.tap(screen, "Abmelden");
        await("logged out", () -> "Login".equals(String.valueOf(login.getTitle())));
        // The backend recorded the logout call.
        assertTrue(backend.calls().contains("customer/logout"));
        BrowserTestSupport.settle(screen);
        SettingsTests.tap(screen, "Login");
        // The login layer shows inside the menu activity itself, so a view on this screen is
        // checked rather than a started intent.
        await("login layer", () -> screen.findViewById(R.id.login_initscreen_loggedout_log_text) != null
                && screen.findViewById(R.id.login_initscreen_loggedout_log_text).isShown());
    }
}
