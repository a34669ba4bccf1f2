/*
 * Wraps two audience-measurement sessions behind one lazily created singleton: a legacy IOLSession
 * of type SZM and a newer IOMB Measurement. start() runs initSession until both sides are flagged
 * as set up, and after that only restarts the legacy session; terminate() ends the legacy session
 * and drops the Measurement. Native view events reach the legacy session only when the stored
 * DATA_TRACKING preference allows it, while the IOMB side is fed whenever the tracker is enabled
 * and an offer identifier is configured. Multi-identifiers requested for a WebView are queued on
 * that view's thread and written into the page as JavaScript calls while the device is online.
 */
package de.pelsavia.framework.module.tracking.szm;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.push.utils.GooglePlayServicesHelper;
import de.pelsavia.framework.module.tracking.core.BaseTracker;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.web.JavaScriptInvoke;
import de.daltalix.lib.IOLSession;
import de.daltalix.lib.IOLSessionPrivacySetting;
import de.daltalix.lib.IOLSessionType;
import de.daltalix.lib.IOLViewEvent;
import de.daltalix.lib.iomb.IOMB;
import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;

import java.util.ArrayList;

public class IOLTracker extends BaseTracker {

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static IOLTracker instance;
    /**
     * Set only after IOLSession.init and initIOLSession have run, which initSession skips while
     * the user refuses tracking.
     */
    private boolean oldLibraryIsInitialized = false;
    /**
     * Set after the first initSession pass even when no offer identifier is configured, so
     * initSession tries IOMB.create at most once per instance.
     */
    private boolean newLibraryIsInitialized = false;
    /**
     * Pending (identifier, WebView) pairs, appended by requestMultiIdentifier callbacks and
     * consumed oldest first by sendMultiIdentifiers.
     */
    ArrayList<Pair<String, WebView>> multiIdentifierQueue = new ArrayList<>();
    /**
     * Makes a nested sendMultiIdentifiers call return 0 instead of draining the same queue a
     * second time.
     */
    boolean isSendingMultiIdentifiers = false;
    /**
     * Filled asynchronously by the IOMB.create subscriber or synchronously by logIombEvent, and
     * cleared by terminate.
     */
    public Measurement iombSession = null;

    /**
     * Both IOMB paths, create and createBlocking, use this setup, and both are skipped while its
     * offer identifier is empty.
     */
    private final IOMBSetup iombSetup = new IOMBSetup("",
            "",
            null,
            null);


    private IOLTracker() {
    }

    public static IOLTracker getInstance() {
        if (instance == null) {
            instance = new IOLTracker();
        }
        return instance;
    }

    public void start() {
        if (isEnabled()) {
            if (oldLibraryIsInitialized && newLibraryIsInitialized) {
                getSession().startSession();
            } else {
                initSession();
            }
        }
    }

    /**
     * The IOMB side is handled before the consent check, so it is set up even when the user
     * refuses; only legacy initialization waits. Example: with the preference "false", the first
     * start() sets newLibraryIsInitialized and returns at the consent check; after the preference
     * becomes "true", the next start() skips IOMB and initializes and starts the legacy session.
     */
    private void initSession() {
        if (!newLibraryIsInitialized) {
            if (!TextUtils.isEmpty(iombSetup.getOfferIdentifier()))
                IOMB
                    .create(iombSetup)
                    .subscribe(iombSession -> {
                        this.iombSession = iombSession;
                    });

            newLibraryIsInitialized = true;
        }

        if (!userAllowsTracking()) return;

        if (!oldLibraryIsInitialized) {
            IOLSession.init(context);
            getSession().initIOLSession(context, "aadnews", false, IOLSessionPrivacySetting.LIN);
            oldLibraryIsInitialized = true;
            getSession().startSession();
        }
    }

    /**
     * Never returns null, so isEnabled() is true with this implementation.
     */
    private IOLSessionType sessionType() {
        return IOLSessionType.SZM;
    }

    /**
     * The initialization flags stay set, so a later start() calls startSession directly instead of
     * re-initializing; the cleared Measurement is recreated on the next logIombEvent.
     */
    @Override
    public void terminate() {
        if (!isEnabled()) return;

        getSession().terminateSession();
        super.terminate();
        iombSession = null;
    }

    @Override
    public void logNativeEvent(BaseTracker.NativeEvent event, String identifier, String description) {
        // The literal string "null" counts as a missing identifier, just like null or "".
        boolean hasIdentifier = !TextUtils.isEmpty(identifier)
                && !"null".equals(identifier);
        boolean hasEvent = event != null;

        // The two checks differ: the legacy event needs stored consent, the IOMB event only needs
        // the tracker to be enabled.
        if (isEnabledAndAllowed() && hasEvent && hasIdentifier) {
            logIolEvent(identifier, description);
        }

        if (isEnabled() && hasEvent && hasIdentifier) {
            logIombEvent(identifier);
        }
    }


    private void logIolEvent(String identifier, String description) {
        getSession().logEvent(new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, identifier, description));
        // Each legacy event is sent right away rather than left for the session to batch.
        sendData();
    }

    private void logIombEvent(String identifier) {
        if (!TextUtils.isEmpty(iombSetup.getOfferIdentifier())) {
            // Creates the Measurement synchronously when the asynchronous create has not delivered
            // yet or terminate cleared it.
            if (iombSession == null) iombSession = IOMB.createBlocking(iombSetup);

            iombSession.logEvent(new de.daltalix.lib.iomb.IOLViewEvent(de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.Appeared, identifier));
        }
    }

    private void sendData() {
        getSession().sendLoggedEvents();
        getLogger().info("Datenübermittlung gestartet.");
    }

    /**
     * A null activity is logged and ignored, and the Play Services check runs only when tracking
     * is enabled and allowed.
     */
    public void interveneIfNecessary(Activity activity) {
        if (activity == null) {
            getLogger().panic("Fehler bei Prüfung von Google Play Services.");
            return;
        }
        if (!isEnabledAndAllowed()) return;

        new GooglePlayServicesHelper().check(activity);
    }

    /**
     * Returns without requesting when the legacy session was never initialized, for example
     * because consent was missing at start().
     */
    public void requestMultiIdentifier(final WebView view) {
        try {
            if (view == null) {
                getLogger().panic("Kein Aufruf von SZM-requestMultiIdentifier, da view == null");
                return;
            }

            if (!isEnabledAndAllowed()) return;

            if (!oldLibraryIsInitialized) {
                getLogger().error("SZM noch nicht initialisiert, aber Tracking angefordert. WebView-Url -> " + view.getUrl());
                return;
            }

            // view.post moves the queue update and draining onto the view's thread, so the queue
            // and the sending flag are touched from that thread.
            getSession().requestMultiIdentifier(identifier -> view.post(() -> {
                addToMultiIdentifierQueue(identifier, view);
                getLogger().debug("SZM - MultiIdentifierCallback aufgerufen");
                int sentIdentifiersCount = sendMultiIdentifiers();
                getLogger().debug("::requestMultiIdentifier -> sentIdentifiersCount: " + sentIdentifiersCount);
            }));

        } catch (Exception e) {
            // Failures are logged and not passed on to the caller.
            getLogger().error(e);
        }
    }

    /**
     * Drains the queue while the device is online and returns how many loads were handed off.
     * Example: three queued items while online give 3; if the device goes offline after the first,
     * it returns 1 and the other two wait for the next call.
     */
    int sendMultiIdentifiers() {
        int sendCount = 0;

        if (isSendingMultiIdentifiers) return sendCount;

        isSendingMultiIdentifiers = true;
        while (GlobalState.getInstance().isOnline() && multiIdentifierQueue.size() > 0) {
            // Each item is removed before its post, so an item whose post throws is dropped and
            // not counted.
            final Pair<String, WebView> identifierQueueItem = multiIdentifierQueue.remove(0);
            getLogger().debug("::sendMultiIdentifiers wird ausgeführt. Identifier: " + identifierQueueItem.first
                    + ", queue size: " + multiIdentifierQueue.size());
            try {
                Poster.post(() -> identifierQueueItem.second.loadUrl(JavaScriptInvoke.identifierCallForSzmTracker(identifierQueueItem.first)));
                sendCount += 1;
            } catch (Exception e) {
                getLogger().error(e);
            }
        }

        isSendingMultiIdentifiers = false;
        return sendCount;
    }

    private boolean isEnabledAndAllowed() {
        return isEnabled()
                && userAllowsTracking();
    }

    private boolean isEnabled() {
        return sessionType() != null;
    }

    private IOLSession getSession() {
        return IOLSession.getSessionForType(sessionType());
    }

    /**
     * Unlike logNativeEvent, this path checks neither the identifier nor enablement or consent
     * before logging to both sessions.
     */
    public void logEvent(String identifier) {
        logIolEvent(identifier, null);
        logIombEvent(identifier);
    }

    /**
     * An absent preference counts as consent. Any stored value other than "true" in any letter
     * case counts as refusal, so "yes" gives false.
     */
    public static boolean userAllowsTracking() {
        String userTrackingValue = SharedPrefsController.getInstance().readValue(SharedPrefsController.GlobalePrefs.DATA_TRACKING);
        if (userTrackingValue == null) return true;

        return Boolean.parseBoolean(userTrackingValue);
    }


    /**
     * Only appends; sending happens in sendMultiIdentifiers.
     */
    public void addToMultiIdentifierQueue(String identifier, WebView view) {
        multiIdentifierQueue.add(new Pair<>(identifier, view));
    }

    /**
     * True only after initSession has run and a Measurement is actually held.
     */
    public boolean isNewLibraryIsInitialized() {
        return newLibraryIsInitialized && iombSession != null;
    }
}
