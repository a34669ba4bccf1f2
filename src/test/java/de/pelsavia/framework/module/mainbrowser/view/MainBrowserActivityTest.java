/*
 * Robolectric tests that drive the main browser screen and the overview screen the way the app
 * does. Each test starts a screen through BrowserTestSupport.start and then acts on it through
 * taps, simulated link clicks, the web view's client callbacks or the page's "Android" JavaScript
 * object. It then checks the views, the started intents, dialogs, toasts or log lines. The tests
 * share global state: the configuration and the user's city are reset before each test, and the
 * offline-cache flag is reset after it. The asserts rely on settle or waitFor to run work posted
 * to the main looper before they check the screen.
 */
package de.pelsavia.framework.module.mainbrowser.view;

import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.loadConfig;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.loaded;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.pageFinished;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.settle;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.start;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.tapLink;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.url;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.waitFor;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.mainbrowser.MainBrowserOfflineCache;
import de.pelsavia.framework.module.mainbrowser.OverviewPageBrowserActivity;
import de.pelsavia.framework.module.mainbrowser.utilities.MainBrowserJavaScriptInterface;
import de.pelsavia.framework.module.navigation.view.general.AppInformation;
import de.pelsavia.framework.module.navigation.view.listentry.UserCityListEntryData;
import de.pelsavia.framework.module.reminder.AppStartCounter;
import de.pelsavia.framework.module.reminder.ReminderController;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import standin.backend.Backend;
import standin.backend.PushCountingCalls;

/**
 * The main browser as the app shows it: started by the start sequence or by intents, driven by
 * taps, links and its page's JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBrowserActivityTest {

    /**
     * Joined with the relative class names in the expectations, for example PACKAGE +
     * "settings.MainSettingsActivity" gives the full name of the settings screen.
     */
    private static final String PACKAGE = "de.pelsavia.framework.module.";

    @Before
    public void config() throws Exception {
        // Reloads the configuration with no overrides, so values that one test sets through
        // loadConfig(key, value, ...) do not reach the next test; examples are the reminder keys
        // and mainbrowser.expire.
        loadConfig();
        // Drops any city that setUserCity stored, so the sideways menu starts with its "Mein Ort"
        // entry again.
        UserCityListEntryData.clear();
    }

    @After
    public void leaveOfflineCache() {
        GlobalState.getInstance().setUseOfflineCache(false);
    }

    @Test
    public void startShowsHomePageWithToolbarAndMenusOfTheConfig() {
        // As the start sequence starts it (StartUpActivityTest follows the start up to here).
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent().putExtra("startCode", 2009)).get();

        // loaded returns the URL the web view loaded last; on a plain start this is the home URL
        // from BaseClass.
        assertEquals(BaseClass.getInstance().getHomeUrl(), loaded(browser));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.toolbar).getVisibility());
        // The version entry is the fourth row, at index 3, which is the row the long-press test
        // builds and clicks.
        assertEquals(List.of("Startseite", "Sport", "Mein Ort", AppInformation.version(browser)), titles(browser.findViewById(R.id.list_sideways)));
        assertEquals(List.of("Meine Ausgaben", "Menü", "Einstellungen"), titles(browser.findViewById(R.id.list_overflow)));
        ViewGroup bottom = browser.findViewById(R.id.bottomMenu);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The bar's entries are read from each child's list_entry_text, in child order.
        assertEquals(List.of("Start", "Lesen", "Meine Themen", "Profil", "Einstellungen"), titles(bottom));

        // Toolbar (with its logo): menu opens the drawer, more opens the overflow list, back closes
        // each; a finger's taps reach them.
        assertTrue(((android.widget.ImageView) browser.findViewById(R.id.toolbar_logo)).getDrawable() != null);
        TestUi.tap(browser.findViewById(R.id.toolbar_menu_inactive));
        // Settling after each tap lets the posted menu work run before isShown is checked.
        settle(browser);
        // The drawer state is read from the presenter through isShown(menuSideways) rather than
        // from a view.
        assertTrue(browser.pres.isShown(de.pelsavia.framework.module.navigation.menu.MenuType.menuSideways));
        // With a menu open, goBack closes the menu instead of leaving the page, which is why the
        // activity is still running afterwards.
        browser.goBack();
        settle(browser);
        assertFalse(browser.pres.isShown(de.pelsavia.framework.module.navigation.menu.MenuType.menuSideways));
        TestUi.tap(browser.findViewById(R.id.toolbar_more));
        settle(browser);
        assertTrue(browser.findViewById(R.id.list_overflow).isShown());
        browser.goBack();
        settle(browser);
        assertFalse(browser.findViewById(R.id.list_overflow).isShown());
        // Back at the start of the history leaves the app.
        browser.goBack();
        // With no menu open and nothing behind the first page, the third goBack finishes the
        // activity; no settle is needed before the check.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void bottomMenuHighlightsThePageAndEntriesTakeTheirAction() throws Exception {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // The highlight is set when a page finishes loading, so the test reports the home URL as
        // finished before it reads the colours.
        pageFinished(browser, BaseClass.getInstance().getHomeUrl());
        ViewGroup bottom = browser.findViewById(R.id.bottomMenu);
        int active = browser.getColor(R.color.menu_bottom_active_backgroundColor);
        int inactive = browser.getColor(R.color.menu_bottom_inactive_backgroundColor);
        // The first entry, "Start", belongs to the home page and gets the active colour; the other
        // four get the inactive colour, in child order.
        assertEquals(List.of(active, inactive, inactive, inactive, inactive), backgrounds(bottom));

        // "Lesen" is the native read-later list, "Einstellungen" the settings (a finger's taps).
        TestUi.tap(bottom.getChildAt(1));
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent started by the settings tap.
        assertEquals(PACKAGE + "push.clever_push.PushArchiveActivity", shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        TestUi.tap(bottom.getChildAt(4));
        assertEquals(PACKAGE + "settings.MainSettingsActivity", shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // Offline, every entry but the settings is greyed out.
        offline();
        // The entries are recoloured only on a finished page, so the home page is reported again
        // after the network is gone.
        pageFinished(browser, BaseClass.getInstance().getHomeUrl());
        int disabled = browser.getColor(R.color.listViewEntry_background_offline_color);
        // The settings entry at index 4 keeps the inactive colour while the four others take the
        // offline colour.
        assertEquals(List.of(disabled, disabled, disabled, disabled, inactive), backgrounds(bottom));
    }

    @Test
    public void detailPagesOfTheOverviewScreenGetTheDetailBottomMenu() {
        OverviewPageBrowserActivity overview = start(OverviewPageBrowserActivity.class,
                new Intent().putExtra("url", url("/artikel/42"))).get();
        // The overview screen loads the URL from its "url" extra; an article counts as a detail
        // page, so it gets the two-entry bottom menu and a back button.
        assertEquals(url("/artikel/42"), loaded(overview));
        assertEquals(List.of("Start", "Teilen"), titles(overview.findViewById(R.id.bottomMenu)));
        assertEquals(View.VISIBLE, overview.findViewById(R.id.toolbar_back_button).getVisibility());

        // A page of the menus is no detail page.
        overview.loadContent("url", "/sport", false);
        // loadContent with a path from the menus turns the screen back into a non-detail page;
        // settle lets the bar and the back button update.
        settle(overview);
        assertEquals(List.of("Start", "Lesen", "Meine Themen", "Profil", "Einstellungen"), titles(overview.findViewById(R.id.bottomMenu)));
        assertEquals(View.GONE, overview.findViewById(R.id.toolbar_back_button).getVisibility());

        // The bars stay hidden for the welcome screen.
        OverviewPageBrowserActivity welcome = start(OverviewPageBrowserActivity.class, new Intent()
                .putExtra("url", url("/willkommen")).putExtra("hideActionBar", true).putExtra("hideBottomNavi", true)).get();
        // The hideActionBar and hideBottomNavi extras keep both the toolbar and the bottom bar
        // gone.
        assertEquals(View.GONE, welcome.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void loginOnThePageShowsInTheToolbar() throws Exception {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // On a start without a session the toolbar offers login and hides logout.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.toolbar_login).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.toolbar_logout).getVisibility());

        // The toolbar's login button opens the login layer over the screen; back closes it again,
        // and taps reach the toolbar again.
        TestUi.tap(browser.findViewById(R.id.toolbar_login));
        settle(browser);
        // login_wrapper is the layer that the login button opens over the screen.
        assertTrue(browser.findViewById(R.id.login_wrapper).isShown());
        browser.goBack();
        settle(browser);
        assertFalse(browser.findViewById(R.id.login_wrapper).isShown());
        // After the layer is closed, a tap on toolbar_more still opens the overflow list, so the
        // layer no longer covers the toolbar.
        TestUi.tap(browser.findViewById(R.id.toolbar_more));
        settle(browser);
        assertTrue(browser.findViewById(R.id.list_overflow).isShown());

        // The page logs the user in: its session cookie changes.
        Backend backend = StandinApplication.backend();
        // Registers an account in the test application's backend; startSession on the next line
        // returns the session value that is put into the cookie.
        backend.addAccount("erika", "geheim", new JSONObject().put("login", "erika").put("email", "erika@example.org"));
        CookieManager.getInstance().setCookie(BaseClass.getInstance().getBaseDomainWithScheme(),
                Backend.SESSION_COOKIE + "=" + backend.startSession("erika"));
        // Reporting the account page as finished makes the screen look at the login state again;
        // waitFor allows time for the toolbar to switch instead of checking only once.
        pageFinished(browser, url("/mein-konto"));
        assertTrue(waitFor(() -> browser.findViewById(R.id.toolbar_logout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, browser.findViewById(R.id.toolbar_login).getVisibility());
    }

    @Test
    public void resumeLoadsWhatPushReaderAndOtherScreensHandOver() throws Exception {
        // pushCounting records how often each push id is reported as opened.
        PushCountingCalls pushes = StandinApplication.backend().pushCounting();
        // The controller is kept, not only the activity, so that newIntent can hand further
        // intents to the same instance.
        ActivityController<MainBrowserActivity> controller = start(MainBrowserActivity.class, new Intent()
                .putExtra("type", "breakingNews").putExtra("pushedUrl", "/artikel/42").putExtra("pushId", "p-7"));
        MainBrowserActivity browser = controller.get();
        // The relative pushedUrl is loaded as the full URL under the base, url("/artikel/42").
        assertEquals(url("/artikel/42"), loaded(browser));
        // Exactly one opening report for push "p-7" is expected, not zero and not two.
        assertTrue(waitFor(() -> pushes.opened("p-7") == 1));

        // A relative urlToLoadInMainBrowser and an absolute urlFromEreader both end up as full
        // URLs in the web view.
        newIntent(controller, new Intent().putExtra("urlToLoadInMainBrowser", "/mein-konto"));
        assertEquals(url("/mein-konto"), loaded(browser));
        newIntent(controller, new Intent().putExtra("urlFromEreader", url("/epaper/meine-ausgaben")));
        assertEquals(url("/epaper/meine-ausgaben"), loaded(browser));

        // An auto-download push asks whether to end the auto-download.
        newIntent(controller, new Intent().putExtra("type", "epaperDownload").putExtra("ePaperId", "99"));
        // An epaperDownload push with an ePaperId opens the dialog whose title offers to end the
        // auto-download; the intent's extras are cleared once it has been handled.
        assertEquals(browser.getString(R.string.auto_download_diaglog_title_unsubscribe), dialogTitle(ShadowDialog.getLatestDialog()));
        // Each intent is handled once.
        assertNull(browser.getIntent().getExtras());
    }

    @Test
    public void fcmsappLinksRunTheirNativeAction() throws Exception {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // Each row pairs an fcmsapp link with the class, relative to PACKAGE, of the screen it
        // must start.
        String[][] screens = {
                {"fcmsapp://settings", "settings.MainSettingsActivity"},
                {"fcmsapp://settings/push", "push.view.PushServiceActivity"},
                {"fcmsapp://gallery/bilder/7", "gallery.view.GalleryActivity"},
                {"fcmsapp://readlater", "push.clever_push.PushArchiveActivity"}};
        for (String[] screen : screens) {
            // tapLink hands the URL to the web view's client as if the page's link had been
            // followed.
            tapLink(browser, webView(browser), screen[0]);
            Intent next = shadowOf(browser).getNextStartedActivity();
            // The link itself is the assert message, so a failure names the link that went to the
            // wrong screen.
            assertEquals(screen[0], PACKAGE + screen[1], next.getComponent().getClassName());
            if (screen[1].startsWith("gallery")) {
                assertEquals("gallery", next.getStringExtra("galleryType"));
                assertEquals("/bilder/7", next.getStringExtra("galleryBaseData"));
            }
        }

        tapLink(browser, webView(browser), "fcmsapp://shareUrl#https://www.example.org/artikel");
        // The URL after '#' becomes EXTRA_TEXT of the send intent, which is wrapped inside an
        // ACTION_CHOOSER intent.
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://www.example.org/artikel", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        tapLink(browser, webView(browser), "fcmsapp://overflow");
        // The overflow link opens the list directly, without a settle.
        assertTrue(browser.findViewById(R.id.list_overflow).isShown());

        tapLink(browser, webView(browser), "fcmsapp://login");
        // The login link shows login_content; back then closes the whole login_wrapper layer.
        assertTrue(browser.findViewById(R.id.login_content).isShown());
        browser.goBack();
        settle(browser);
        assertFalse(browser.findViewById(R.id.login_wrapper).isShown());

        tapLink(browser, webView(browser), "fcmsapp://offlineCache");
        // The offlineCache link sets the global flag and loads the issues page; the @After method
        // turns the flag off again.
        assertTrue(GlobalState.getInstance().useOfflineCache());
        assertEquals(url("/epaper/meine-ausgaben"), loaded(browser));
    }

    @Test
    public void paymentLinkHandsOverToGooglePlay() throws Exception {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // The query carries the purchase type, the product id and a URL-encoded callbackUrl in
        // which %2F is '/', so it reads "/danke"; the result appears as a toast, which is why the
        // check uses waitFor.
        tapLink(browser, webView(browser), "fcmsapp://google.play?type=inapp&appStoreId=ausgabe_42&callbackUrl=%2Fdanke");
        // Without the Play Store (as here) the purchase ends with its error message.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Konnte den Kauf über Google Play nicht starten")));
    }

    @Test
    public void linksGoToTheScreenOfTheirKind() {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // Three kinds of link: a foreign host goes to the external browser, an article to the
        // overview screen, and a /zeitung/epa path to the epa screen.
        String[][] links = {
                {"https://www.example.org/bericht", "externalbrowser.ExternalBrowserActivity"},
                {url("/artikel/42"), "mainbrowser.OverviewPageBrowserActivity"},
                {url("/zeitung/epa123,4"), "mainbrowser.EpaPageBrowserActivity"}};
        for (String[] link : links) {
            tapLink(browser, webView(browser), link[0]);
            Intent next = shadowOf(browser).getNextStartedActivity();
            assertEquals(link[0], PACKAGE + link[1], next.getComponent().getClassName());
            // Each started screen gets the link unchanged in its "url" extra.
            assertEquals(link[0], next.getStringExtra("url"));
        }
        // The start page loads in place; the main browser stays visible.
        tapLink(browser, webView(browser), url("/"));
        // The start page is the one link that loads inside the main browser instead of starting
        // another screen.
        assertEquals(url("/"), loaded(browser));
        assertEquals(View.VISIBLE, webView(browser).getVisibility());

        // From an overview screen the start page (also the logo) leads back to the main browser.
        OverviewPageBrowserActivity overview = start(OverviewPageBrowserActivity.class, new Intent().putExtra("url", url("/artikel/42"))).get();
        tapLink(overview, webView(overview), url("/artikel/43"));
        // Inside the overview screen another article loads in place and no new screen is started.
        assertEquals(url("/artikel/43"), loaded(overview));
        // The logo click starts the main browser and finishes the overview screen.
        overview.findViewById(R.id.toolbar_logo).performClick();
        settle(overview);
        assertEquals(MainBrowserActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(overview.isFinishing());
    }

    @Test
    public void pageJavaScriptCallsOfWindowAndroid() throws Exception {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // The object registered under the name "Android" is what the page sees as window.Android;
        // calling its methods directly stands for calls from the page's script.
        MainBrowserJavaScriptInterface android = (MainBrowserJavaScriptInterface) shadowOf(webView(browser)).getJavascriptInterface("Android");

        android.openEpaper("12", 3);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it on the next line.
        assertTrue(waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null));
        Intent reader = shadowOf(browser).getNextStartedActivity();
        assertEquals(PACKAGE + "ereader.activity.EreaderActivity", reader.getComponent().getClassName());
        JSONObject initValues = new JSONObject(reader.getStringExtra("initValues"));
        assertEquals("12", initValues.getString("epaperId"));
        // The page number is passed as the int 3 and arrives in initValues as the string "3".
        assertEquals("3", initValues.getString("initPage"));

        webView(browser).loadUrl(url("/ausgaben"));
        // The one-argument openEpaper with id "0" shows the error toast; after settle the browser
        // has gone back to the home URL instead of staying on /ausgaben.
        android.openEpaper("0");
        assertEquals(browser.getString(R.string.open_ePaper_error), ShadowToast.getTextOfLatestToast());
        settle(browser);
        assertEquals(BaseClass.getInstance().getHomeUrl(), loaded(browser));

        // With nothing downloaded, the list of offline epapers has an empty "data" object and the
        // id list is the JSON text "[]".
        assertEquals(0, new JSONObject(android.getOfflineEpapers()).getJSONObject("data").length());
        assertEquals("[]", android.getOfflineEpaperIds());

        android.enablePullToRefresh(false);
        settle(browser);
        // The flag switches the enabled state of the webView_pull container; settle is needed
        // because the change is posted.
        assertFalse(browser.findViewById(R.id.webView_pull).isEnabled());
        android.enablePullToRefresh(true);
        settle(browser);
        assertTrue(browser.findViewById(R.id.webView_pull).isEnabled());

        // The user's city takes the place of the "Mein Ort" entry.
        android.setUserCity("7", "Musterdorf", "/orte/musterdorf");
        settle(browser);
        // setUserCity takes an id, a name and a path, and its name replaces the third sideways
        // title.
        assertEquals(List.of("Startseite", "Sport", "Musterdorf", AppInformation.version(browser)), titles(browser.findViewById(R.id.list_sideways)));
        android.clearUserCity();
        settle(browser);
        assertEquals("Mein Ort", titles(browser.findViewById(R.id.list_sideways)).get(2));

        // Only an overview screen shows the section name.
        OverviewPageBrowserActivity overview = start(OverviewPageBrowserActivity.class, new Intent().putExtra("url", url("/sport"))).get();
        ((MainBrowserJavaScriptInterface) shadowOf(webView(overview)).getJavascriptInterface("Android")).showSectionName("Sport &amp; Mehr");
        settle(overview);
        TextView section = overview.findViewById(R.id.toool_logo_ressort_desc);
        // The name arrives HTML-escaped and is shown unescaped and in upper case: "Sport &amp;
        // Mehr" becomes "SPORT & MEHR".
        assertEquals("SPORT & MEHR", section.getText().toString());
        assertEquals(View.VISIBLE, section.getVisibility());
    }

    @Test
    public void videoPlaysFullScreenUntilBack() {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // One-element array so the lambda passed as the hide callback can record that it was
        // called.
        boolean[] hidden = {false};
        View video = new View(browser);
        // Showing a custom view turns the screen to landscape, shows the video view and hides the
        // bottom menu.
        webView(browser).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
        assertTrue(video.isShown());
        assertEquals(View.GONE, browser.findViewById(R.id.bottomMenu).getVisibility());

        // While the video is shown, back calls the hide callback and brings the bar back instead
        // of finishing the activity.
        browser.goBack();
        assertTrue(hidden[0]);
        assertFalse(browser.isFinishing());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void pageGetsTheChosenFileAndTheLocationOnceAllowed() {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // Holder that lets the lambda store the array it receives.
        Uri[][] files = new Uri[1][];
        webView(browser).getWebChromeClient().onShowFileChooser(webView(browser), chosen -> files[0] = chosen, null);
        // The file chooser is an activity started for a result; receiveResult answers it with
        // RESULT_OK and the picked Uri.
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        Uri picture = Uri.parse("content://media/bild/1");
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // Arrays have no value-based equals, so both sides are compared as lists.
        assertEquals(List.of(picture), List.of(files[0]));

        String[] allowed = new String[1];
        // The callback records the origin only when it is allowed; before the location permission
        // is granted the prompt has not been answered.
        webView(browser).getWebChromeClient().onGeolocationPermissionsShowPrompt(url("/"), (origin, allow, retain) -> allowed[0] = allow ? origin : null);
        assertNull(allowed[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // After the permission is granted, the result is delivered with request code 1000, and the
        // pending prompt is answered with the page's origin.
        browser.onRequestPermissionsResult(1000, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(url("/"), allowed[0]);
    }

    @Test
    public void offlineStartOffersTheOfflineLibrary() throws Exception {
        // The network is switched off before the start so the activity sees no connection when it
        // launches.
        offline();
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.app_start_offline_titel_dialog), dialogTitle(dialog));
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        settle(browser);
        assertTrue(GlobalState.getInstance().useOfflineCache());
        // Accepting the dialog turns on the offline cache and loads the issues page from the
        // cache's HTML directory; the offline button becomes visible.
        assertEquals("file://" + MainBrowserOfflineCache.getHtmlDirPath(browser) + "epaper_meine-ausgaben_index.html", loaded(browser));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.offlineButton).getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorPage() throws Exception {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // Reports a failed load of /weg to the web view client as a name-resolution error.
        shadowOf(webView(browser)).getWebViewClient().onReceivedError(webView(browser), -2, "net::ERR_NAME_NOT_RESOLVED", url("/weg"));
        Uri page = Uri.parse(loaded(browser));
        // The error page is the asset error.html; clearQuery strips the parameters so only the
        // base is compared.
        assertEquals("file:///android_asset/error.html", page.buildUpon().clearQuery().build().toString());
        assertEquals("Beim Laden der Seite ist ein Fehler aufgetreten.", page.getQueryParameter("content"));
        assertEquals(url("/weg"), page.getQueryParameter("failingUrl"));
        // Scanner with the "\\A" delimiter returns the whole asset as one token.
        try (InputStream in = browser.getAssets().open("error.html"); Scanner text = new Scanner(in, StandardCharsets.UTF_8.name())) {
            String html = text.useDelimiter("\\A").next();
            for (String parameter : new String[]{"title", "content", "offlinebibText", "offlinebibLinkTitle", "showOfflineBibText"}) {
                // Each query parameter name that the error page may receive must appear in quotes
                // in the asset's HTML.
                assertTrue(parameter, html.contains("\"" + parameter + "\""));
            }
        }
    }

    @Test
    public void pageReloadsOnlyAfterTheConfiguredPause() throws Exception {
        ActivityController<MainBrowserActivity> controller = start(MainBrowserActivity.class, new Intent());
        // A stop and restart under the default configuration must not reload the page.
        controller.pause().stop();
        controller.restart().start().resume();
        settle(controller.get());
        assertEquals(0, reloads());

        // With mainbrowser.expire set to 0, any pause counts as long enough; the short sleep makes
        // sure some time has passed before the resume.
        loadConfig("mainbrowser.expire", 0);
        controller.pause().stop();
        Thread.sleep(5);
        controller.restart().start().resume();
        settle(controller.get());
        // reloads counts log lines, and here there is exactly one reload for this one return.
        assertEquals(1, reloads());
    }

    @Test
    public void longPressOnTheVersionEntryShowsTheAppInformation() {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        ListView sideways = browser.findViewById(R.id.list_sideways);
        // getView builds the version row at index 3 so the long-click listener can be called with
        // it directly.
        View version = sideways.getAdapter().getView(3, null, sideways);
        sideways.getOnItemLongClickListener().onItemLongClick(sideways, version, 3, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.extended_app_information), dialogTitle(dialog));
        // The app information dialog lists the base domain among its lines.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(BaseClass.getInstance().getBaseDomainWithScheme()));
    }

    @Test
    public void datePickerHandsAPickedIssueDateToThePage() throws Exception {
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        // clear zeroes every field, so the day starts at midnight in a fixed time zone and the
        // value does not depend on the device.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Europe/Copenhagen"));
        day.clear();
        day.set(2024, Calendar.MARCH, 5);
        // The issue time stamps are given in seconds, while start, end and startingDate are in
        // milliseconds.
        long issue = day.getTimeInMillis() / 1000;
        // 864000000 ms is 864000 s, or ten days, so the picker's range runs from ten days before
        // to ten days after the issue day.
        String values = new JSONObject().put("start", day.getTimeInMillis() - 864000000L).put("end", day.getTimeInMillis() + 864000000L)
                .put("startingDate", day.getTimeInMillis()).put("timeStamps", new JSONArray().put(issue)).toString();
        MainBrowserJavaScriptInterface android = (MainBrowserJavaScriptInterface) shadowOf(webView(browser)).getJavascriptInterface("Android");

        android.showDatePicker(values);
        settle(browser);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A day that is not among timeStamps shows the no-epaper toast and the dialog stays open.
        picker.getDatePicker().updateDate(2024, Calendar.MARCH, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(browser);
        assertEquals(browser.getString(R.string.datepicker_error_no_epaper), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());

        picker.getDatePicker().updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(browser);
        // The listed day is handed to the page as javascript:selectDate with the issue time in
        // seconds, and the dialog closes.
        assertEquals("javascript:selectDate('" + issue + "');", loaded(browser));
        assertFalse(picker.isShowing());
    }

    @Test
    public void ratingReminderComesAfterTheConfiguredStarts() throws Exception {
        // Reminder on with a threshold of 2 starts; the counter is reset and the remind-me mode is
        // turned off, so counting begins at zero.
        loadConfig("reminder", true, "reminder.appStarts", 2);
        AppStartCounter.reset();
        ReminderController.toogleReminder(true);
        ReminderController.setRemindMeMode(false);

        start(MainBrowserActivity.class, new Intent());
        // The first start counts 1 and shows no dialog; the second start reaches 2 and shows the
        // reminder.
        assertNull(ShadowDialog.getLatestDialog());
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        androidx.appcompat.app.AlertDialog reminder = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());

        // "Rate" opens the Play Store and ends the reminder.
        tap(reminder, DialogInterface.BUTTON_NEGATIVE);
        Intent store = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The negative button opens the store page for this app's package.
        assertEquals("market://details?id=" + browser.getPackageName(), store.getDataString());
        for (int i = 0; i < 3; i++) {
            // After rating, further starts never show the reminder again.
            assertFalse(new ReminderController().start(browser));
        }
    }

    @Test
    public void ratingReminderLaterCountsAgainAndCancelEndsIt() throws Exception {
        // remindMeDays 0 means that after "later" only the start count decides.
        loadConfig("reminder", true, "reminder.appStarts", 2, "reminder.remindMeDays", 0);
        AppStartCounter.reset();
        ReminderController.toogleReminder(true);
        ReminderController.setRemindMeMode(false);
        MainBrowserActivity browser = start(MainBrowserActivity.class, new Intent()).get();
        ReminderController reminders = new ReminderController();

        // The browser's own start counted 1, so this call reaches 2 and shows the reminder.
        assertTrue(reminders.start(browser));
        androidx.appcompat.app.AlertDialog reminder = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(reminder, DialogInterface.BUTTON_NEUTRAL);
        // "Later" sets the counter back to 0, so the next call counts 1 and returns false, and the
        // one after counts 2 and returns true.
        assertEquals(0, AppStartCounter.get());
        assertFalse(reminders.start(browser));
        assertTrue(reminders.start(browser));

        // With days to wait after "later", the count alone is not enough.
        reminder = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(reminder, DialogInterface.BUTTON_NEUTRAL);
        // With three days to wait after "later", two further starts stay below the threshold even
        // once the count is reached.
        loadConfig("reminder", true, "reminder.appStarts", 2, "reminder.remindMeDays", 3);
        assertFalse(reminders.start(browser));
        assertFalse(reminders.start(browser));

        loadConfig("reminder", true, "reminder.appStarts", 2, "reminder.remindMeDays", 0);
        // Back to zero waiting days, the count is enough again.
        assertTrue(reminders.start(browser));
        reminder = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button ends the reminder for good; even with the counter reset, the next
        // three starts return false.
        tap(reminder, DialogInterface.BUTTON_POSITIVE);
        AppStartCounter.reset();
        for (int i = 0; i < 3; i++) {
            assertFalse(reminders.start(browser));
        }
    }

    // -------------------------------------------------------------------------------------------

    /** The screen (singleTask) gets a new intent while it is in the background. */
    private static void newIntent(ActivityController<MainBrowserActivity> controller, Intent intent) {
        // The screen is a singleTask activity: a new intent reaches the running instance between
        // pause and resume, the way the system delivers it.
        controller.pause().newIntent(intent).resume();
        settle(controller.get());
    }

    /** Taps a button of an AlertDialog; the dialog hands the tap on through the main looper. */
    private static void tap(Dialog dialog, int button) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        // The button posts its click on to the dialog's listener; running the main looper makes
        // that listener act before the caller's asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void offline() {
        // With no active network info, the connectivity manager reports no connection, which the
        // app treats as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** @return how often the main web view was asked to load its page again */
    private static int reloads() {
        int reloads = 0;
        // Only log lines under the "Refresh" tag that start with "führe Refresh" count; if that
        // log text changes in the activity, this count breaks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Refresh")) {
            if (item.msg.startsWith("führe Refresh")) {
                reloads++;
            }
        }
        return reloads;
    }

    private static String dialogTitle(Dialog dialog) {
        // alertTitle is the title view of an appcompat AlertDialog; a dialog without it gives
        // null.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    private static List<Integer> backgrounds(ViewGroup bar) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child's background must be a ColorDrawable, otherwise the cast throws.
            colors.add(((ColorDrawable) bar.getChildAt(i).getBackground()).getColor());
        }
        return colors;
    }

    /** Titles of the entries of a menu list or bar. */
    static List<String> titles(ViewGroup menu) {
        List<String> titles = new ArrayList<>();
        // A ListView's rows are built through its adapter, so entries that are not laid out on
        // screen are counted too.
        if (menu instanceof ListView) {
            ListView list = (ListView) menu;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                titles.add(((TextView) row.findViewById(R.id.list_entry_text)).getText().toString());
            }
        } else {
            for (int i = 0; i < menu.getChildCount(); i++) {
                // Each child of a bar must contain a list_entry_text TextView, otherwise
                // findViewById returns null and the call throws.
                titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.list_entry_text)).getText().toString());
            }
        }
        // The method is package-private and static, so other tests in this package can use it.
        return titles;
    }
}
