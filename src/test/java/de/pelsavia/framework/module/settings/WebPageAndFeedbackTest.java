/*
 * Tests the web page activity and the feedback entry of the main settings under Robolectric.
 * Before each test, setUp marks the device online and loads the served config. Each test then
 * opens an activity with the shared open helper and watches it through shadows: the next started
 * intent, the URL the web view was asked to load, JS alert handling and toasts. The feedback test
 * first lets the mail intent go out, then turns on activity checking so that the same tap finds no
 * handler.
 */
package de.pelsavia.framework.module.settings;

import static de.pelsavia.framework.module.settings.SettingsTests.className;
import static de.pelsavia.framework.module.settings.SettingsTests.click;
import static de.pelsavia.framework.module.settings.SettingsTests.next;
import static de.pelsavia.framework.module.settings.SettingsTests.open;
import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic web page (2020) with its title and the app's JS bridge, and the feedback mail of the
 * settings with the device data (and its error toast when no mail app is there).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageAndFeedbackTest {

    @Before
    public void setUp() throws Exception {
        // Set before any activity is built, so screens start with an active Wi-Fi network.
        SettingsTests.online(true);
        SettingsTests.loadConfig(null);
    }

    @Test
    public void webPageShowsItsTitleLoadsThePageAndOffersTheAppBridge() {
        // A relative url extra; the page must prefix it with the base URL.
        WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("url", "/datenschutz").putExtra("title", "Datenschutz"));
        assertEquals("Datenschutz", page.getSupportActionBar().getTitle().toString());
        WebView webView = page.findViewById(R.id.webView);
        // The expected URL comes from buildBaseUrl, so the host follows the loaded config;
        // awaitLoaded polls the web view's last requested URL.
        SettingsTests.awaitLoaded(webView, BaseClass.getInstance().buildBaseUrl("/datenschutz"));
        // The bridge must be registered under the JS name "Android".
        assertNotNull(shadowOf(webView).getJavascriptInterface("Android"));

        List<Boolean> answers = new ArrayList<>();
        // Calls the chrome client's alert handler directly, with a JsResult whose listener records
        // the answer; a confirm records true.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, webView.getUrl(), "Gespeichert",
                new JsResult(result -> answers.add(result.getResult())));
        // The alert text is shown as a toast, not as a dialog.
        assertEquals("Gespeichert", ShadowToast.getTextOfLatestToast());
        // The page's script goes on only once the alert is answered.
        assertEquals(List.of(true), answers);
    }

    @Test
    public void anOutsidePageGoesToTheOutsideBrowserAndClosesTheWebPage() {
        // An absolute URL on another host instead of a relative path.
        WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("url", "https://www.example.org/seite").putExtra("title", "Extern"));
        // className gives null for an implicit intent, so this also fails if the page sent a plain
        // view intent instead of the explicit one.
        assertEquals("de.pelsavia.framework.module.externalbrowser.ExternalBrowserActivity", className(next(page)));
        // The page must finish itself after handing the URL over.
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackMailCarriesTheDeviceDataOrShowsItsErrorToast() {
        // Stored before the settings open, so it shows up as Reg-Id in the mail text.
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Fcm.PUSH_TOKEN, "fcm-token-1");
        MainSettingsActivity settings = open(MainSettingsActivity.class, new Intent());
        click(settings, "Feedback");
        // Robolectric does not check for a handler by default, so this first send intent is simply
        // recorded.
        Intent mail = next(settings);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Technische Angaben für den Support:"));
        // The exact layout of the device lines, including the space after each line break; version
        // 1.0 and code 1 are those of the test build.
        assertTrue(text, text.contains("App-Version: 1.0\n Versionscode: 1\n Reg-Id: fcm-token-1"));

        // no app takes the mail
        shadowOf(SettingsTests.app()).checkActivities(true);
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException, which the screen must turn into the toast.
        click(settings, "Feedback");
        // The toast may be posted after the tap returns, hence the wait.
        await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.settings_common_things_feedback_email_error), ShadowToast.getTextOfLatestToast());
        // The failed tap must leave no started intent behind.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
