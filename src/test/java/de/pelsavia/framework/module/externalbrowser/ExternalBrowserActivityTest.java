package de.pelsavia.framework.module.externalbrowser;

import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.loadConfig;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.start;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.tapLink;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.backend.PushCountingCalls;

/**
 * The in-app browser for pages outside the app's domain.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalBrowserActivityTest {

    @Test
    public void showsTheLinkWithCloseBackForwardAndSystemBrowser() throws Exception {
        loadConfig();
        // The counter is taken before either screen starts; the last check polls it for the id
        // "p-9".
        PushCountingCalls pushes = StandinApplication.backend().pushCounting();
        ExternalBrowserActivity browser = start(ExternalBrowserActivity.class,
                new Intent().putExtra("url", "https://www.example.org/bericht")).get();
        WebView webView = browser.findViewById(R.id.externWebView);
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://www.example.org/bericht", page.getLastLoadedUrl());

        // Links load in place here.
        tapLink(browser, webView, "https://www.example.org/weiter");
        assertEquals("https://www.example.org/weiter", page.getLastLoadedUrl());

        // Only back history is declared. Back is expected to call goBack once, and forward, with
        // no history, is expected to leave goForward uncalled.
        page.setCanGoBack(true);
        browser.findViewById(R.id.webView_extern_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        browser.findViewById(R.id.webView_extern_forward).performClick();
        assertEquals(0, page.getGoForwardInvocations());

        browser.findViewById(R.id.webView_extern_home).performClick();
        // The URL handed to the system browser is the one the screen was opened with
        // (".../bericht"), not the page tapped to afterwards (".../weiter").
        Intent system = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("https://www.example.org/bericht", system.getDataString());

        // Checking false first shows that the close click is what finishes the screen.
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.webView_extern_close).performClick();
        assertTrue(browser.isFinishing());

        // Opened by a push message, the opening is counted.
        start(ExternalBrowserActivity.class, new Intent().putExtra("pushedUrl", "https://www.example.org/eil").putExtra("pushId", "p-9"));
        // waitFor runs the main looper between up to 100 polls 50 ms apart, so the count may
        // arrive later; exactly one opening is expected.
        assertTrue(waitFor(() -> pushes.opened("p-9") == 1));
    }
}
