package de.pelsavia.framework.module.tracking;

import com.sun.net.httpserver.HttpServer;

import de.daltalix.lib.IOLSession;
import de.pelsavia.framework.module.tracking.core.BaseTracker;
import de.pelsavia.framework.module.tracking.core.TrackerManager;
import de.pelsavia.framework.utility.SharedPrefsController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * The measurement's collector as a local HTTP server, one per test class loader: the tracker builds
 * its measurement session once per process, so every tracking test shares the URL it was given.
 * Collects the events that arrive, one at a time.
 */
public final class MeasurementServer {

    /**
     * A static field, so there is one server per class loader.
     */
    private static MeasurementServer shared;

    private final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();

    private MeasurementServer() throws IOException {
        // Port 0 lets the system pick a free port; the server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", exchange -> {
            // The tracker sends a gzip-compressed JSON array of events.
            String body = readAll(new GZIPInputStream(exchange.getRequestBody()));
            // The answer is 200 with no body (-1) and is sent before parsing, so the sender is
            // answered even when the body is not valid JSON.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            try {
                JSONArray received = new JSONArray(body);
                for (int i = 0; i < received.length(); i++) events.add(received.getJSONObject(i));
            } catch (Exception e) {
                // A handler may throw only IOException, so JSON errors are wrapped in one.
                throw new IOException(e);
            }
        });
        server.start();
        // Set once, because the tracker keeps the URL it got for the whole process.
        IOLSession.setBaseURL("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/events");
    }

    /**
     * The running server, with nothing received yet.
     */
    public static synchronized MeasurementServer start() throws IOException {
        if (shared == null) shared = new MeasurementServer();
        // Events left over from earlier tests are dropped; one that arrives later can still get
        // through.
        shared.events.clear();
        return shared;
    }

    /**
     * The category of the next event that arrives within a few seconds, null if none does.
     */
    public String nextCategory(long seconds) throws Exception {
        // Blocks for up to the given seconds; null on timeout.
        JSONObject event = events.poll(seconds, TimeUnit.SECONDS);
        // getString throws if an event has no category.
        return event == null ? null : event.getString("category");
    }

    /**
     * What the e-paper reader and the gallery do when a page or picture is shown.
     */
    public static void showReaderPageAndGalleryPicture(String page, String picture) {
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.EreaderViewAppeared, page, null);
        TrackerManager.logNativeEvent(BaseTracker.NativeEvent.GalleryViewAppeared, picture, null);
    }

    /**
     * The user's stored choice; null as on a fresh install.
     */
    public static void storeChoice(String value) {
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.GlobalePrefs.DATA_TRACKING, value);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until end of stream (-1); the bytes are then decoded as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
