/*
 * Drives StartUpActivity through its start sequence against a local backend and checks where each
 * start leads. start builds the activity with setup and hands it to settle. settle idles the main
 * looper in rounds until an intent was started or a dialog shows. Tests answer the dialog through
 * its buttons and settle the same activity again. Side effects show in the backend's recorded
 * calls, the tracking opt-out flag and the log. Stopping the backend between two starts makes the
 * second start depend on the config stored by the first.
 */
package de.pelsavia.framework.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.usercentrics.sdk.UsercentricsBanner;

import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.Backend;
import webtrekk.android.sdk.Webtrekk;

/**
 * The start sequence against the back-end stand-in (StandinApplication points the app at it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /**
     * Compared as class-name strings, so the target activity classes need not be loaded here.
     */
    private static final String MAIN_BROWSER = "de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity";
    private static final String ONBOARDING = "de.pelsavia.framework.module.onboarding.OnboardingActivity";

    private final Backend backend = StandinApplication.backend();

    @Before
    public void bindConsentStandInToThisApp() {
        // The Usercentrics stand-in keeps the application it met first; a test has its own.
        new UsercentricsBanner(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void restartBackend() {
        StandinApplication.backend();
    }

    @Test
    public void configFromStandInThenFromStoreMainBrowserGetsPushExtras() throws Exception {
        // A start with push extras and no consent dialog: settle returns the main browser intent
        // directly.
        Intent next = start(push()).next;
        assertEquals(MAIN_BROWSER, next.getComponent().getClassName());
        assertEquals("breakingNews", next.getStringExtra("type"));
        assertEquals("/artikel/42", next.getStringExtra("pushedUrl"));
        // getIntExtra defaults to 0, so a missing startCode fails the comparison.
        assertEquals(2009, next.getIntExtra("startCode", 0));
        assertTrue(backend.calls().contains(Backend.CONFIG_PATH));
        // customer/fetch is sent after the hand-over, so it is polled for up to about 5 s.
        assertTrue(await(() -> backend.calls().contains("customer/fetch")));

        // With the backend down, the second start can only reach the main browser from the config
        // stored by the first.
        backend.stop();
        assertEquals(MAIN_BROWSER, start(push()).next.getComponent().getClassName());
    }

    @Test
    public void secondStartWithUnansweredLoginCheckGoesOnToTheMainBrowser() throws Exception {
        // Without extras the first start stops at the consent dialog.
        Start first = start(new Intent());
        // button1 is the dialog's positive button; TestUi.tap sends a touch rather than
        // performClick.
        TestUi.tap(first.dialog.findViewById(android.R.id.button1));
        // Settles the same activity again to follow the start after the answer.
        assertEquals(ONBOARDING, settle(first.activity).next.getComponent().getClassName());

        // The config comes from the store; the login check gets no answer.
        backend.stop();
        assertEquals(MAIN_BROWSER, start(new Intent()).next.getComponent().getClassName());
    }

    @Test
    public void noBackendAndNoStoredConfigShowsCriticalError() throws Exception {
        backend.stop();
        // Neither the backend nor a stored config can supply a config.
        Start start = start(new Intent());
        // settle stopped at the dialog, so no intent was started.
        assertNull(start.next);
        // Only looked at: its OK (and any dismiss) ends the process.
        assertTrue(start.dialog.isShowing());
        // The dialog's texts are gathered from every TextView under its decor view, so the check
        // does not depend on which view holds the title.
        assertTrue(texts(start.dialog.getWindow().getDecorView()).contains("Kritischer Fehler"));
    }

    @Test
    public void consentRefusedLoggedOutGoesToOnboarding() throws Exception {
        Start start = start(new Intent());
        assertNull(start.next);
        // button2, the negative button, refuses consent.
        start.dialog.findViewById(android.R.id.button2).performClick();
        Intent next = settle(start.activity).next;
        assertEquals(ONBOARDING, next.getComponent().getClassName());
        // Refused consent must switch tracking to opt-out.
        assertTrue(Webtrekk.getInstance().hasOptOut());
        // The login check is still sent after refusal; its logged-out answer leads to onboarding.
        assertTrue(backend.calls().contains("customer/checkLogin"));
    }

    @Test
    public void consentGivenLoggedInGoesToMainBrowserWithFreeTrial() throws Exception {
        // A confirmed account with a municipality; the session cookie is set for the backend host
        // so the login check finds the session.
        Backend.Account account = backend.addAccount("erika", "geheim", new JSONObject()
                .put("email", "erika@example.org").put("isEmailConfirmed", true).put("municipalityId", 1));
        CookieManager.getInstance().setCookie("https://" + backend.baseUrl(),
                Backend.SESSION_COOKIE + "=" + backend.startSession("erika"));
        Start start = start(new Intent());
        start.dialog.findViewById(android.R.id.button1).performClick();
        Intent next = settle(start.activity).next;
        assertEquals(MAIN_BROWSER, next.getComponent().getClassName());
        assertFalse(Webtrekk.getInstance().hasOptOut());
        // The free-trial order reaches the account asynchronously, so it is polled.
        assertTrue(await(() -> account.hasFreeTrialOrder));
    }

    @Test
    public void unconsumedPurchasesAreLookedAtOnStart() throws Exception {
        start(push());
        // Only checks that something was logged under the tag "Service", not what.
        assertFalse(ShadowLog.getLogsForTag("Service").isEmpty());
    }

    // -------------------------------------------------------------------------------------------

    private static class Start {
        /**
         * Kept so a test can settle the same activity again after answering a dialog.
         */
        Activity activity;
        Intent next;
        Dialog dialog;
    }

    private static Intent push() {
        return new Intent().putExtra("type", "breakingNews").putExtra("pushedUrl", "/artikel/42");
    }

    private static Start start(Intent intent) throws Exception {
        // Makes the given intent explicit for StartUpActivity; the caller's intent is changed in
        // place.
        intent.setClass(RuntimeEnvironment.getApplication(), StartUpActivity.class);
        // setup runs create, start and resume before the looper is driven.
        return settle(Robolectric.buildActivity(StartUpActivity.class, intent).setup().get());
    }

    /** Runs the main looper until the activity asks for the next one or a dialog shows. */
    private static Start settle(Activity activity) throws Exception {
        Start start = new Start();
        start.activity = activity;
        // At most 100 rounds of about 50 ms each; the loop ends as soon as an intent was started.
        for (int i = 0; i < 100 && start.next == null; i++) {
            // Runs the tasks posted so far on the main looper; results from background threads
            // arrive during the sleep.
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so it is read once per round
            // and kept.
            start.next = shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can return an earlier dialog that was already dismissed; only a
            // showing one stops the loop.
            if (dialog != null && dialog.isShowing()) {
                start.dialog = dialog;
                break;
            }
            // Gives background network calls time to post their results to the main looper.
            Thread.sleep(50);
        }
        return start;
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 50 checks 100 ms apart; the final call re-checks, so a condition that turns true
        // during the last sleep still counts.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Depth first: each TextView's text followed by a newline, then the texts of a group's
     * children in order.
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
