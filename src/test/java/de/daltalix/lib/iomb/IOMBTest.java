/*
 * Runs the measurement library in Robolectric against a loopback HTTP server. The server's /events
 * handler un-gzips each POST, answers 500 while failuresLeft is still positive and 200 afterwards,
 * and queues what it got. Each test logs view events through a Measurement built on that server's
 * URL, then polls the queue with a timeout. A null after a one-second poll means nothing was sent;
 * a Received taken within ten seconds is checked for its status and its JSON events. setUp starts
 * the server and initialises the library before any test creates its measurement, and tearDown
 * stops the server.
 */
package de.daltalix.lib.iomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * The measurement library against a local HTTP server: what a logged event sends, and the rules
 * for batching (a full batch, the app going to the background), failed sending and identifier
 * cleaning. The batch size is 10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IOMBTest {

    /** One POST the server got: its status and the events, un-gzipped. */
    static final class Received {
        /**
         * The status this server answered, 500 or 200, which is not necessarily what the library
         * made of it.
         */
        final int status;
        /**
         * The decompressed request body, decoded as UTF-8.
         */
        final String body;

        Received(int status, String body) {
            this.status = status;
            this.body = body;
        }

        /**
         * Parses the body as a JSON array, one element per event, and throws when the library sent
         * anything else.
         */
        JSONArray events() throws JSONException {
            return new JSONArray(body);
        }
    }

    /**
     * Bound to port 0, so the system picks a free port on each run and url must be read back from
     * the bound address.
     */
    private HttpServer server;
    /**
     * The handler thread adds and the test thread takes with a timeout, so a blocking queue hands
     * each POST across threads without further locking.
     */
    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    /**
     * Read and decremented once per POST, so set(1) gives 500 to the first POST (1 > 0, then 0)
     * and 200 to the next one (0 > 0 is false, then -1).
     */
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private String url;

    @Before
    public void setUp() throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", exchange -> {
            // The body is read before the answer and not closed on its own: exchange.close() does that.
            // The POST is reported only once answered, so a test cannot stop the server before.
            String body = readAll(new GZIPInputStream(exchange.getRequestBody()));
            // getAndDecrement compares the value held before this POST, so the counter also goes
            // negative, which is harmless because only "> 0" matters.
            int status = failuresLeft.getAndDecrement() > 0 ? 500 : 200;
            // A length of -1 sends headers only, with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            received.add(new Received(status, body));
        });
        server.start();
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/events";
        // Initialised with the Robolectric application before any test creates a measurement.
        IOMB.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }

    @Test
    public void loggedEventsReachTheSetupsUrlOnceABatchIsFull() throws Exception {
        Measurement measurement = IOMB.createBlocking(new IOMBSetup(url, "testoffer", null, null));
        // Nine events are one short of the batch size of 10, so a one-second poll must come back
        // empty.
        for (int i = 0; i < 9; i++) log(measurement, "page" + i);
        assertNull("nine events are no batch yet", received.poll(1, TimeUnit.SECONDS));

        // The tenth event fills the batch, and the POST is expected to hold all ten in the order
        // they were logged.
        log(measurement, "page9");
        Received post = received.poll(10, TimeUnit.SECONDS);
        assertEquals(200, post.status);
        JSONArray events = post.events();
        assertEquals(10, events.length());
        for (int i = 0; i < 10; i++) {
            // Each identifier passed to log() comes back as the event's category.
            assertEquals("page" + i, events.getJSONObject(i).getString("category"));
        }
        assertEquals("view", events.getJSONObject(0).getString("type"));
        assertEquals("appeared", events.getJSONObject(0).getString("state"));
        assertEquals("testoffer", events.getJSONObject(0).getJSONObject("library").getString("offerIdentifier"));
    }

    @Test
    public void aFailedSendKeepsTheEventsForTheNextOne() throws Exception {
        // Only the first POST fails, so the library's own batch send gets 500 and the next send
        // gets 200.
        failuresLeft.set(1);
        Measurement measurement = IOMB.createBlocking(new IOMBSetup(url, "failoffer", null, null));
        for (int i = 0; i < 10; i++) log(measurement, "page" + i);
        assertEquals(500, received.poll(10, TimeUnit.SECONDS).status);

        // A manual dispatch must resend the same ten events, starting with page0, which shows the
        // failed batch was kept.
        measurement.dispatch();
        Received retry = received.poll(10, TimeUnit.SECONDS);
        assertEquals(200, retry.status);
        assertEquals(10, retry.events().length());
        assertEquals("page0", retry.events().getJSONObject(0).getString("category"));

        // A second dispatch must send nothing, because the 200 answer cleared the cache.
        measurement.dispatch();
        assertNull("sent events are no longer cached", received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void goingToTheBackgroundSendsWhatIsCached() throws Exception {
        Measurement measurement = IOMB.createBlocking(new IOMBSetup(url, "backgroundoffer", null, null));
        // Idling the main looper runs the posted work that registers the lifecycle observers;
        // without it, the background transition below could go unseen.
        shadowOf(Looper.getMainLooper()).idle(); // the plugins add their lifecycle observers there
        // setup() takes the activity to resumed, so pause().stop() later moves the app to the
        // background.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        log(measurement, "page0");
        // One event is below the batch size, so nothing is sent yet.
        assertNull(received.poll(1, TimeUnit.SECONDS));

        activity.pause().stop();
        // The move to the background sends the single cached event without a full batch or a
        // manual dispatch.
        assertEquals(1, received.poll(10, TimeUnit.SECONDS).events().length());
    }

    @Test
    public void identifiersAreCleanedAndCut() throws Exception {
        Measurement measurement = IOMB.createBlocking(new IOMBSetup(url, "cleanoffer", null, null));
        // The expected result shows space, colon and question mark each becoming '.' while '/',
        // ',', '-' and '_' are kept: "Seite 1: a" becomes "Seite.1..a".
        log(measurement, "Seite 1: a/b,c-d_e?");
        // A char array starts filled with '\0', so the replace yields 300 'x' characters, which
        // must be cut to 255.
        log(measurement, new String(new char[300]).replace('\0', 'x'));
        // Two events are below the batch size, so dispatch() forces the send.
        measurement.dispatch();

        JSONArray events = received.poll(10, TimeUnit.SECONDS).events();
        assertEquals("Seite.1..a/b,c-d_e.", events.getJSONObject(0).getString("category"));
        assertEquals(255, events.getJSONObject(1).getString("category").length());
    }

    @Test
    public void theOlderSessionApiSendsThroughTheLibrary() throws Exception {
        // Points the older IOLSession API at the local server, so its events arrive in the same
        // queue.
        de.daltalix.lib.IOLSession.setBaseURL(url);
        de.daltalix.lib.IOLSession session = de.daltalix.lib.IOLSession.getSessionForType(de.daltalix.lib.IOLSessionType.SZM);
        session.initIOLSession(RuntimeEnvironment.getApplication(), "aadnews", false, de.daltalix.lib.IOLSessionPrivacySetting.LIN);
        // Logged before startSession, so it must not be sent; the assertion below expects only the
        // event logged afterwards.
        session.logEvent(new de.daltalix.lib.IOLViewEvent(de.daltalix.lib.IOLViewEvent.IOLViewEventType.Appeared, "before", null));
        session.startSession();
        session.logEvent(new de.daltalix.lib.IOLViewEvent(de.daltalix.lib.IOLViewEvent.IOLViewEventType.Appeared, "epaper", null));
        session.sendLoggedEvents();

        JSONArray events = received.poll(10, TimeUnit.SECONDS).events();
        assertEquals("only what was logged while the session ran", 1, events.length());
        assertEquals("epaper", events.getJSONObject(0).getString("category"));
        assertEquals("aadnews", events.getJSONObject(0).getJSONObject("library").getString("offerIdentifier"));
        // Ends the session so it does not carry into later tests.
        session.terminateSession();
    }

    private static void log(Measurement measurement, String identifier) {
        // The unqualified IOLViewEvent is this package's class, not the de.daltalix.lib one used
        // in the session test.
        measurement.logEvent(new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, identifier));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read() returns -1; the stream is left open because exchange.close() ends the
        // exchange.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
