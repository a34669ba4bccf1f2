/*
 * Tests the main settings screen: which categories and entries a config shows, and what each tap
 * starts. SettingsTests supplies the helpers that open a screen, list its titles, click by title
 * and return the next started intent. assertOpens combines click and next, and checks both the
 * target class and the start code 2001 on the intent. cleverPush resets CleverPushService's static
 * initialization flag, so each test decides whether the push-topic and push-archive entries
 * appear. The last two tests open the offline help case and the auto-download, brochure and help
 * screens directly.
 */
package de.pelsavia.framework.module.settings;

import static de.pelsavia.framework.module.settings.SettingsTests.className;
import static de.pelsavia.framework.module.settings.SettingsTests.click;
import static de.pelsavia.framework.module.settings.SettingsTests.next;
import static de.pelsavia.framework.module.settings.SettingsTests.open;
import static de.pelsavia.framework.module.settings.SettingsTests.titles;
import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cleverpush.ChannelTopic;
import com.cleverpush.CleverPush;

import de.pelsavia.framework.module.push.autodownload.AutoDownloadHelper;
import de.pelsavia.framework.module.push.clever_push.CleverPushService;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Main settings (2001): the categories and entries the config enables, each entry opening its
 * screen; the auto-download, brochure and help screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {

    /**
     * Package prefix for this package's activities, compared with className.
     */
    private static final String SETTINGS = "de.pelsavia.framework.module.settings.";

    @Before
    public void setUp() throws Exception {
        SettingsTests.online(true);
        // The tracking label set here becomes the title of the tracking entry, which the first
        // test finds as "Tracking-Info".
        SettingsTests.loadConfig(config -> config.put("autodownload", true).put("help", true)
                .put("epaperAdvertisement", true)
                .getJSONObject("navigation").put("trackingLabel", "Tracking-Info"));
    }

    @Test
    public void enabledEntriesShowInTheirCategoriesAndOpenTheirScreens() throws Exception {
        // Started, so "Push-Themen" and "Push-Archiv" are in the expected list; the second test
        // passes false and they are gone.
        cleverPush(true);
        MainSettingsActivity screen = open(MainSettingsActivity.class, new Intent());
        assertEquals(Arrays.asList("Allgemein", "Push-Benachrichtigungen", "App teilen", "Feedback", "Datenschutz",
                "Tracking-Info", "Push-Themen", "Push-Archiv",
                "Kiosk und E-Paper", "Automatischer Download", "Speicherplatz", "Lesehilfe anzeigen", "Lesezeichen",
                "Prospekte", "Hilfe"), titles(screen.getPreferenceScreen()));

        // A finger's tap on a row reaches it (nothing covers the list).
        SettingsTests.tap(screen, "Push-Benachrichtigungen");
        // next returns the intent the tap started, and className reads its target class.
        assertEquals("de.pelsavia.framework.module.push.view.PushServiceActivity", className(next(screen)));
        click(screen, "App teilen");
        Intent share = next(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the store page for the app's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=de.pelsavia.webapp.ka.news", share.getStringExtra(Intent.EXTRA_TEXT));
        click(screen, "Feedback");
        assertArrayEquals(new String[]{"kontakt@newsapp.example"}, next(screen).getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The tracking entry opens the web page screen with a relative URL and the configured
        // label as its title.
        Intent tracking = assertOpens(screen, "Tracking-Info", SETTINGS + "WebViewActivity");
        assertEquals("/datenschutz", tracking.getStringExtra("url"));
        assertEquals("Tracking-Info", tracking.getStringExtra("title"));
        // Push topics open a dialog and not an activity, so no intent is checked. The dialog is
        // dismissed before the next tap.
        click(screen, "Push-Themen");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertOpens(screen, "Push-Archiv", "de.pelsavia.framework.module.push.clever_push.PushArchiveActivity");

        assertOpens(screen, "Automatischer Download", SETTINGS + "AutoDownloadSettingsActivity");
        assertOpens(screen, "Speicherplatz", SETTINGS + "SpaceSettingsActivity");
        click(screen, "Lesehilfe anzeigen");
        // The reading-help entry turns off the interactive-layer preference, which is stored as
        // the string "false".
        assertEquals("false", SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.EPAPER_INTERACTIVE_LAYER));
        assertOpens(screen, "Lesezeichen", "de.pelsavia.framework.module.bookmark.BookmarkActivity");
        assertOpens(screen, "Prospekte", SETTINGS + "BrochureSettingsActivity");
        assertOpens(screen, "Hilfe", SETTINGS + "HelpActivity");
    }

    @Test
    public void entriesAndCategoriesTheConfigDoesNotEnableStayHidden() throws Exception {
        // Not started, so no CleverPush entry can appear in either config below.
        cleverPush(false);
        SettingsTests.loadConfig(config -> {
            // share, tracking, bookmarks, help and brochures need a category of their own to show
            config.put("pushServices", false).put("feedback", false).put("autodownload", false)
                    .put("help", true).put("epaperAdvertisement", true)
                    .getJSONObject("ereader").put("layers", false);
        });
        // Not even a category title remains.
        assertEquals(Collections.emptyList(), titles(open(MainSettingsActivity.class, new Intent()).getPreferenceScreen()));

        // Each loadConfig call starts again from the base config: help and brochures, enabled
        // earlier, do not appear in the expected list.
        SettingsTests.loadConfig(config -> {
            // A share link of the string "null" hides the share entry, and showTrackingInSettings
            // false hides tracking.
            config.put("pushServices", false).put("autodownload", false).put("bookmark", false)
                    .getJSONObject("navigation").put("shareAppStoreLinkInSettingsUrl", "null").put("showTrackingInSettings", false);
            config.getJSONObject("ereader").put("spaceSettings", false);
        });
        assertEquals(Arrays.asList("Allgemein", "Feedback", "Datenschutz", "Kiosk und E-Paper", "Lesehilfe anzeigen"),
                titles(open(MainSettingsActivity.class, new Intent()).getPreferenceScreen()));
    }

    @Test
    public void helpOfflineShowsTheOfflineNoteInsteadOfTheHelpScreen() {
        MainSettingsActivity screen = open(MainSettingsActivity.class, new Intent());
        // Going offline after the screen is open shows that the check is made at tap time.
        SettingsTests.online(false);
        click(screen, "Hilfe");
        await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.feedback_user_offline), ShadowToast.getTextOfLatestToast());
        // Offline, the tap only shows the toast and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void autoDownloadBrochureAndHelpScreensKeepTheirSettingsAndShowTheHelpPage() {
        AutoDownloadSettingsActivity autoDownload = open(AutoDownloadSettingsActivity.class, new Intent());
        // A new helper reads the stored value, so the tap must save the Wi-Fi choice and not just
        // show it.
        assertFalse(new AutoDownloadHelper().isWifi());
        click(autoDownload, "Nur über WLAN");
        assertTrue(new AutoDownloadHelper().isWifi());

        BrochureSettingsActivity brochures = open(BrochureSettingsActivity.class, new Intent());
        // The subscription is checked for brochure id 7; a null id reports false even after the
        // tap.
        assertFalse(BrochureSettingsActivity.isBrochureSubscribed(7));
        click(brochures, "Prospekte herunterladen");
        assertTrue(BrochureSettingsActivity.isBrochureSubscribed(7));
        assertFalse(BrochureSettingsActivity.isBrochureSubscribed(null));

        HelpActivity help = open(HelpActivity.class, new Intent());
        assertEquals("Hilfe", help.getSupportActionBar().getTitle().toString());
        // The help page is the base URL with "/hilfe".
        SettingsTests.awaitLoaded(help.findViewById(R.id.helpWebView), BaseClass.getInstance().buildBaseUrl("/hilfe"));
    }

    /**
     * CleverPush as the start sets it up, or not started (once per process; a new application per
     * test here).
     */
    private static void cleverPush(boolean started) throws Exception {
        // The flag is static and survives between tests in one process, so it is cleared by
        // reflection before each decision.
        Field initialized = CleverPushService.class.getDeclaredField("isCleverPushInitialized");
        initialized.setAccessible(true);
        initialized.set(null, null);
        if (started) {
            // The topic is set before init, so the service starts with one channel topic.
            CleverPush.getInstance(SettingsTests.app()).setChannelTopics(Collections.singletonList(new ChannelTopic("t1", "Lokales", null, "ort-1")));
            CleverPushService.init(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
            assertTrue(CleverPushService.isCleverPushInitialized());
        }
    }

    /**
     * Returns the intent so callers can check more extras, as the tracking check does.
     */
    private static Intent assertOpens(MainSettingsActivity screen, String title, String activity) {
        click(screen, title);
        Intent intent = next(screen);
        assertEquals(activity, className(intent));
        // A missing start code reads as 0 and fails.
        assertEquals(2001, intent.getIntExtra("startCode", 0));
        return intent;
    }
}
