package de.daltalix.lib;

import android.content.Context;
import android.util.Log;

import de.daltalix.lib.iomb.IOMB;
import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The older session API, kept on top of the IOMB library: a session collects view events while it
 * runs and hands them to its IOMB measurement when told to send them. Events logged before
 * startSession or after terminateSession are dropped.
 */
public class IOLSession {

    public interface MultiIdentifierCallback {
        void onMultiIdentifier(String identifier);
    }

    /**
     * Guarded by the class lock: only the static synchronized getSessionForType touches it.
     */
    private static final Map<IOLSessionType, IOLSession> sessions = new EnumMap<>(IOLSessionType.class);
    /**
     * Read only when initIOLSession builds the setup, so a later change does not reach
     * measurements already made.
     */
    private static volatile String baseURL;

    private final List<IOLViewEvent> loggedEvents = new ArrayList<>();
    private Measurement measurement;
    private boolean running = false;

    public static void init(Context context) {
        IOMB.init(context);
    }

    /**
     * The session of that type, made on first use; null for no type.
     */
    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        if (type == null) return null;
        IOLSession session = sessions.get(type);
        if (session == null) {
            session = new IOLSession();
            sessions.put(type, session);
        }
        return session;
    }

    /**
     * The URL the sessions set up from now on send to. Without one their events stay cached in
     * the measurement.
     */
    public static void setBaseURL(String url) {
        baseURL = url;
    }

    /**
     * Blocks until the session's measurement is there.
     *
     * @param debug          the IOMB measurement has no debug mode; not used
     * @param privacySetting the IOMB measurement has no such setting; not used
     */
    public synchronized void initIOLSession(Context context, String offerIdentifier, boolean debug,
                                            IOLSessionPrivacySetting privacySetting) {
        init(context);
        // Holds this session's lock while blocking, so its other calls wait until the measurement
        // exists. Equal setups get the same measurement.
        measurement = IOMB.createBlocking(new IOMBSetup(baseURL, offerIdentifier, null, null));
    }

    public synchronized void startSession() {
        running = true;
    }

    public synchronized void terminateSession() {
        running = false;
        // Events not yet sent are dropped, not sent.
        loggedEvents.clear();
    }

    public synchronized void logEvent(IOLViewEvent event) {
        if (running) loggedEvents.add(event);
    }

    /**
     * Hands the logged events to the measurement, which sends them with what it has cached.
     */
    public synchronized void sendLoggedEvents() {
        // Without a measurement the logged events stay for a later call.
        if (measurement == null) return;
        for (IOLViewEvent event : loggedEvents) {
            // Types map by constant name, so a name missing from the library enum makes valueOf
            // throw. The comment is not passed on.
            measurement.logEvent(new de.daltalix.lib.iomb.IOLViewEvent(
                    de.daltalix.lib.iomb.IOLViewEvent.IOLViewEventType.valueOf(event.getType().name()),
                    event.getCategory()));
        }
        loggedEvents.clear();
        measurement.dispatch();
    }

    /**
     * The callback gets the identifier on a background thread.
     */
    public synchronized void requestMultiIdentifier(MultiIdentifierCallback callback) {
        // Without a measurement the callback is never called.
        if (measurement == null) return;
        measurement.multiIdentifier().subscribe(callback::onMultiIdentifier,
                error -> Log.e("IOLSession", "No multi identifier", error));
    }
}
