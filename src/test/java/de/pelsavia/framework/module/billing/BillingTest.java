/*
 * Drives the app's purchase flow in Robolectric. A MainBrowserActivity starts after the
 * configuration loads, and purchases arrive either as links tapped in its web view or as
 * hand-built BillingResult and Purchase objects passed straight to the app's billing listeners.
 * Outcomes are read from the latest toast, the page the browser has loaded, and the back end's
 * recorded call paths and registered tokens. Every test purchase carries FORGED_SIGNATURE. The
 * test that expects verification to succeed calls PaymentWebservice directly.
 */
package de.pelsavia.framework.module.billing;

import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.loadConfig;
import static de.pelsavia.framework.module.mainbrowser.view.BrowserTestSupport.loaded;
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

import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.webapp.ka.news.StandinApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.Backend;
import standin.backend.PaymentCalls;

/**
 * In-app purchases as the app meets them here: Google Play billing answers unavailable and nothing
 * is owned; other answers of the billing library are its own result objects handed to the app's
 * listeners. The payment verification is the back-end stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The link a page taps to start a purchase; callbackUrl is URL-encoded, so %2Fkauf%2Fdanke
     * stands for /kauf/danke, the page expected after a finished purchase.
     */
    private static final String LINK = "fcmsapp://google.play?type=inapp&appStoreId=epaper_tag&orderId=4711&testSystem=&callbackUrl=%2Fkauf%2Fdanke";
    /**
     * Compared exactly with the latest toast, so any change to the app's message text must be made
     * here too.
     */
    private static final String START_ERROR = "Konnte den Kauf über Google Play nicht starten. Ist Google Play installiert und sind Sie in Google Play angemeldet?";
    private static final String SUCCESS = "Der Kauf war erfolgreich. Sie werden nun weitergeleitet.";
    /** a signature of the right size that no key gave (the app's key can't verify it) */
    private static final String FORGED_SIGNATURE = Base64.getEncoder().encodeToString(new byte[256]);
    /**
     * The call path the back end records when asked to verify a payment; tests check that it is
     * absent from backend.calls() wherever verification must not happen.
     */
    private static final String VERIFY = "EPay_App/verify";

    /**
     * The application's shared back end, so payments added in one test live as long as the back
     * end is kept.
     */
    private final Backend backend = StandinApplication.backend();
    private PaymentCalls payments;
    private MainBrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        // Loads the configuration before the activity starts; backendVerifiesOnlyPaymentsMade
        // later loads a changed value mid-test.
        loadConfig();
        payments = backend.payments();
        browser = start(MainBrowserActivity.class, new Intent()).get();
    }

    @After
    public void restartBackend() {
        // The result is dropped; the call is made for its effect on the application's back end,
        // which backendVerifiesOnlyPaymentsMade stops.
        StandinApplication.backend();
    }

    @Test
    public void purchaseLinkWithBillingUnavailableShowsStartErrorAndStaysOnPage() {
        // The page loaded before the tap, compared afterwards to show that the callback URL was
        // not opened.
        String page = loaded(browser);
        tapLink(browser, webView(browser), LINK);
        assertEquals(START_ERROR, ShadowToast.getTextOfLatestToast());
        // The callback URL is only loaded once a purchase was finished.
        assertEquals(page, loaded(browser));
        assertFalse(backend.calls().contains(VERIFY));
    }

    @Test
    public void purchaseAnswersOfPlayReachTheUser() throws Exception {
        // The listener is built directly, so each billing answer below can be fed in by hand
        // without Google Play.
        PurchaseInitialisationListener listener = new PurchaseInitialisationListener(browser, Uri.parse(LINK),
                new InAppCallbackData().setCallbackUrl("/kauf/danke").setItemType(Service.ITEM_TYPE_INAPP));
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals("Kauf abgebrochen", ShadowToast.getTextOfLatestToast());

        // An item already owned is answered with the same message as a failed start.
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals(START_ERROR, ShadowToast.getTextOfLatestToast());

        // A bought product is finished on a new connection, which billing refuses here.
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("epaper_tag", "token-1", false)));
        // settle lets the asynchronous finishing step run before its toast is read.
        settle(browser);
        assertEquals("Fehler beim Abschluss des Kaufes.", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.calls().contains(VERIFY));
    }

    @Test
    public void unconsumedPurchasesNothingOwnedNothingDoneForgedRefused() throws Exception {
        // Starts the app's own unconsumed-purchase work, then runs a second listener by hand so
        // its answers can be fed in below.
        Service.asyncWorkUnconsumedPurchases(browser.getApplicationContext());
        UnconsumedPurchaseListener listener = new UnconsumedPurchaseListener();
        FcmsServiceConnection.runListener(browser.getApplicationContext(), listener);
        // What the library answers a client that is not connected: no purchases.
        listener.onConnected(client(listener), browser.getApplicationContext());
        settle(browser);
        // Passes only if no toast was shown during this test, since a check with nothing owned
        // must stay silent.
        assertNull(ShadowToast.getTextOfLatestToast());

        Purchase forged = purchase("epaper_tag", "token-1", false);
        // The back end holds a payment for this token, so a refusal can come only from the
        // signature check in the app.
        payments.addPayment(browser.getPackageName(), "epaper_tag", "token-1");
        // Checks directly that the app's public key rejects the forged signature, which the steps
        // below rely on.
        assertFalse(Security.verifyPurchase(Service.getPublicKeyString(), forged.getOriginalJson(), forged.getSignature()));
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(forged));

        // The same check in the purchase flow.
        PurchaseFinalizeListener finalizer = new PurchaseFinalizeListener(browser, 0, new FcmsPurchase(forged),
                new InAppCallbackData().setCallbackUrl("/kauf/danke").setItemType(Service.ITEM_TYPE_INAPP));
        finalizer.onConnected(client(finalizer), browser);
        assertEquals("Der Kauf ist fehlgeschlagen.", ShadowToast.getTextOfLatestToast());
        // Gives background work time to run, so the checks that nothing was verified or registered
        // are not passed merely by being early.
        Thread.sleep(500);
        assertFalse(backend.calls().contains(VERIFY));
        assertTrue(payments.registered().isEmpty());
    }

    @Test
    public void itemTypesAndOwnedSubscription() throws Exception {
        // The expected results show the lookup ignores case ("InApp") and maps both "subs" and
        // "abo" to subscriptions.
        assertEquals(Service.ITEM_TYPE_INAPP, Service.getItemType("InApp"));
        assertEquals(Service.ITEM_TYPE_SUBS, Service.getItemType("subs"));
        assertEquals(Service.ITEM_TYPE_SUBS, Service.getItemType("abo"));
        assertNull(Service.getItemType(""));
        // Unlike LINK, this link has no type or orderId parameter, and the app answers with an
        // error toast.
        tapLink(browser, webView(browser), "fcmsapp://google.play?appStoreId=epaper_tag&callbackUrl=%2Fkauf%2Fdanke");
        assertEquals("Fehler Anlegen eines Kaufprozesses.", ShadowToast.getTextOfLatestToast());

        // A subscription already acknowledged is done without asking Google Play again.
        FcmsPurchase owned = new FcmsPurchase(purchase("abo_monat", "token-2", true));
        PurchaseFinalizeListener finalizer = new PurchaseFinalizeListener(browser, 0, owned,
                new InAppCallbackData().setCallbackUrl("/kauf/danke").setItemType(Service.getItemType("subs")));
        // The acknowledged flag is true, so the purchase finishes without a further call to Google
        // Play and loads the callback URL.
        owned.consumeOrAcknowledgeIfNecessary(Service.ITEM_TYPE_SUBS, client(finalizer), finalizer);
        settle(browser);
        assertEquals(SUCCESS, ShadowToast.getTextOfLatestToast());
        // url() turns the relative callback path into the address the browser is expected to load.
        assertEquals(url("/kauf/danke"), loaded(browser));

        // An in-app product is consumed, which the library refuses a client that is not connected.
        FcmsPurchase product = new FcmsPurchase(purchase("epaper_tag", "token-3", true));
        // An in-app product has to be consumed, and the client returned by client() was never
        // connected, so the app reports that Google Play could not finish the purchase.
        product.consumeOrAcknowledgeIfNecessary(Service.ITEM_TYPE_INAPP, client(finalizer), finalizer);
        settle(browser);
        assertEquals("Der Kauf konnte bei Google Play nicht abgeschlossen werden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backendVerifiesOnlyPaymentsMade() throws Exception {
        // Only this product and token pair is paid, so each register() below tests one side of the
        // match.
        payments.addPayment(browser.getPackageName(), "epaper_tag", "token-paid");
        Purchase paid = purchase("epaper_tag", "token-paid", false);
        assertTrue(register(paid));
        assertFalse(register(purchase("epaper_tag", "token-unpaid", false)));
        // A paid token registered under another product must be refused, so the back end matches
        // the product as well as the token.
        assertFalse(register(purchase("epaper_woche", "token-paid", false)));
        assertTrue(backend.calls().contains(VERIFY));

        // API version 1 switches registration to the older protocol, which is checked through
        // OLD_PROTOCOL_PATH below.
        loadConfig("payment.fcmsApiVersion", 1);
        assertTrue(register(paid));
        assertFalse(register(purchase("epaper_tag", "token-unpaid", false)));
        assertTrue(backend.calls().contains(PaymentCalls.OLD_PROTOCOL_PATH));
        // The paid token appears twice, once per protocol, so repeated registrations are recorded,
        // not merged.
        assertEquals(List.of("token-paid", "token-paid"), payments.registered());

        backend.stop();
        // With the back end stopped, registration must report failure rather than hang, because
        // register() asserts that a result arrives.
        assertFalse(register(paid));
    }

    // -------------------------------------------------------------------------------------------

    private static BillingResult result(int responseCode) {
        // Carries only a response code, which is all the listeners read in these tests.
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static BillingClient client(ServiceListener listener) {
        // Built but never connected, so calls through it get the library's answers for a
        // disconnected client.
        return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener(listener).enablePendingPurchases().build();
    }

    /** A purchase as Google Play describes it, with a signature the app's key does not verify. */
    private static Purchase purchase(String product, String token, boolean acknowledged) throws Exception {
        // packageName is the test application's own, so the purchase matches the app, and
        // acknowledged decides whether finishing needs a further Google Play call.
        JSONObject json = new JSONObject().put("orderId", "GPA.3345-0000").put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                .put("productId", product).put("purchaseTime", 1700000000000L).put("purchaseState", 0)
                .put("purchaseToken", token).put("obfuscatedAccountId", "4711").put("acknowledged", acknowledged);
        return new Purchase(json.toString(), FORGED_SIGNATURE);
    }

    /** @return whether the back end registered the purchase */
    private static boolean register(Purchase purchase) throws Exception {
        // The result callback may run on another thread, so it is handed over through an
        // AtomicReference.
        AtomicReference<PurchaseRegistrationResult> result = new AtomicReference<>();
        PaymentWebservice.registerPurchase(RuntimeEnvironment.getApplication(), new FcmsPurchase(purchase), false, result::set);
        // waitFor polls until the callback has set a result; if none arrives, the assertion fails
        // the test instead of reading null.
        assertTrue(waitFor(() -> result.get() != null));
        return result.get().isSuccess();
    }
}
