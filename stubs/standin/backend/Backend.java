/*
 * Stand-in for the app's back end, which can't be had here (the fCMS web service under
 * /_fWS/json/<namespace>/<id>/<action>/ and the Android config download /config/android.json).
 * A small HTTPS server on localhost (keystore stubs/standin/backend/localhost.p12 and the config
 * stubs/standin/backend/android.json, read relative to the project root) whose answers are
 * computed from the data it is given: accounts, the config JSON (the file's by default), and the
 * data of each area's calls, which reset() registers and whose instances it holds (epaper(),
 * bookmarks(), push(), pushCounting(), gallery(), payments()); with no data each answers as the
 * server does with none.
 * start() also makes this JVM's HttpsURLConnection and default trust store trust the server's
 * certificate, as a device trusts the real server. The app reaches it through
 * SharedPrefsController's BASE_URL = baseUrl().
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Backend {

    public static final String KEYSTORE = "stubs/standin/backend/localhost.p12";
    public static final String CONFIG_PATH = "/config/android.json";
    public static final String CONFIG_FILE = "stubs/standin/backend/android.json";
    public static final String SESSION_COOKIE = "SESSION";
    private static final char[] PASSWORD = "standin".toCharArray();

    private static Backend shared;

    /** Answers one fCMS call; null means the call is unknown (404). */
    public interface Handler {
        JSONObject answer(Request request) throws Exception;
    }

    /** A customer: login name, password and the customer data the back end reports. */
    public static class Account {
        public final String login;
        public final String password;
        /** e.g. email, firstname, lastname, isEmailConfirmed, municipalityId, isSubscriber */
        public final JSONObject data;
        public boolean hasFreeTrialOrder = false;
        public int confirmationEmailsSent = 0;

        Account(String login, String password, JSONObject data) {
            this.login = login;
            this.password = password;
            this.data = data;
        }
    }

    /** One fCMS call as the handlers see it. */
    public class Request {
        public final String namespace;
        public final String id;
        public final String action;
        /** query and form parameters */
        public final Map<String, String> params;
        /** the fWSin parameter parsed (JSONObject, JSONArray or String), null if none */
        public final Object fWSin;
        /** the account of the request's session, null when logged out */
        public final Account account;
        private String setCookie;

        Request(String namespace, String id, String action, Map<String, String> params, Object fWSin, Account account) {
            this.namespace = namespace;
            this.id = id;
            this.action = action;
            this.params = params;
            this.fWSin = fWSin;
            this.account = account;
        }

        public Account findAccount(String loginOrEmail) {
            return Backend.this.findAccount(loginOrEmail);
        }

        /** Opens a session for the account; the answer sets its cookie. */
        public void startSession(Account account) {
            setCookie = SESSION_COOKIE + "=" + Backend.this.startSession(account.login) + "; Path=/";
        }

        /** Ends the request's session. */
        public void endSession() {
            sessions.values().remove(account);
            setCookie = SESSION_COOKIE + "=; Path=/; Max-Age=0";
        }
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** answers of plain GETs that are no fCMS call (e.g. pictures), by path */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** content type and FileHandler, by path */
    private final Map<String, Object[]> dynamicFiles = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private volatile String androidConfig;
    private EpaperCalls epaper;
    private BookmarkCalls bookmarks;
    private PushCalls push;
    private PushCountingCalls pushCounting;
    private GalleryCalls gallery;
    private PaymentCalls payments;
    private HttpsServer server;
    private ExecutorService executor;
    private int port = 0;

    public Backend() {
        reset();
    }

    /** The one back end of this JVM (class loader) for tests and the start command. */
    public static synchronized Backend shared() {
        if (shared == null) {
            shared = new Backend();
        }
        return shared;
    }

    /**
     * Starts serving (again on the same port after stop()) and makes HttpsURLConnection trust the
     * server's certificate.
     */
    public synchronized Backend start() throws Exception {
        if (server != null) {
            return this;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, new SecureRandom());

        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("localhost", keyStore.getCertificate("localhost"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        // clients with their own TLS set-up (OkHttp under Picasso) take the default trust store
        System.setProperty("javax.net.ssl.trustStore", new File(KEYSTORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        return this;
    }

    /** Stops serving; calls then fail as with an unreachable back end. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** @return the value for the app's BASE_URL setting, e.g. "localhost:40123/" */
    public String baseUrl() {
        return "localhost:" + port + "/";
    }

    /** Forgets accounts, sessions, added handlers, every area's data and the call log; serves CONFIG_FILE. */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        calls.clear();
        handlers.clear();
        files.clear();
        dynamicFiles.clear();
        try {
            androidConfig = new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8);
            epaper = EpaperCalls.register(this);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        handle("customer", "checkLogin", request -> answer(request.account != null ? 1 : 0, new JSONObject()));
        handle("customer", "fetch", request -> answer(1, request.account == null ? new JSONObject()
                : new JSONObject().put("customer", new JSONObject().put("data", customerData(request.account)))));
        handle("customer", "fetchUser", request -> request.account == null
                ? failure("notLoggedIn", "Bitte melden Sie sich an.") : answer(1, customerData(request.account)));
        handle("epay_app", "createFreeTrialOrder", this::createFreeTrialOrder);
        CustomerCalls.register(this);
        bookmarks = BookmarkCalls.register(this);
        push = PushCalls.register(this);
        pushCounting = PushCountingCalls.register(this);
        gallery = GalleryCalls.register(this);
        payments = PaymentCalls.register(this);
    }

    public EpaperCalls epaper() {
        return epaper;
    }

    public BookmarkCalls bookmarks() {
        return bookmarks;
    }

    public PushCalls push() {
        return push;
    }

    public PushCountingCalls pushCounting() {
        return pushCounting;
    }

    public GalleryCalls gallery() {
        return gallery;
    }

    public PaymentCalls payments() {
        return payments;
    }

    /** Adds or replaces the handler of an fCMS call. */
    public void handle(String namespace, String action, Handler handler) {
        handlers.put(namespace.toLowerCase() + "/" + action, handler);
    }

    /** Answers a path with a body computed per request; request.params holds query and form parameters. */
    public interface FileHandler {
        byte[] body(Request request) throws Exception;
    }

    /** Serves the path with the handler's body (checked before the fCMS calls). */
    public void handleFile(String path, String contentType, FileHandler handler) {
        dynamicFiles.put(path, new Object[]{contentType, handler});
    }

    /** Adds or replaces the handler of a path that is no fCMS call (e.g. "/_/payment.php"). */
    public void handlePath(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Serves the bytes at the path (content type from the file name). */
    public void serveFile(String path, byte[] body) {
        files.put(path, body);
    }

    /** The config JSON served at CONFIG_PATH; null answers 404. */
    public void setAndroidConfig(String json) {
        androidConfig = json;
    }

    public String androidConfig() {
        return androidConfig;
    }

    public Account addAccount(String login, String password, JSONObject data) {
        Account account = new Account(login, password, data);
        accounts.put(login, account);
        return account;
    }

    /** @return the account whose login or data.email is the given one, null if none */
    public Account findAccount(String loginOrEmail) {
        for (Account account : accounts.values()) {
            if (account.login.equals(loginOrEmail) || loginOrEmail.equals(account.data.optString("email"))) {
                return account;
            }
        }
        return null;
    }

    /**
     * Opens a session for the account of this login.
     *
     * @return the session id, the value of cookie SESSION_COOKIE
     */
    public String startSession(String login) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, accounts.get(login));
        return session;
    }

    /** @return the calls served so far: "namespace/action" or the path */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** @return {status, data} with empty issues and messages */
    public static JSONObject answer(int status, JSONObject data) throws JSONException {
        return new JSONObject().put("status", status).put("issues", new JSONArray())
                .put("messages", new JSONArray()).put("data", data);
    }

    /** @return {status: 0, issues: [issue], messages: [message], data: {}} */
    public static JSONObject failure(String issue, String message) throws JSONException {
        return new JSONObject().put("status", 0).put("issues", new JSONArray().put(issue))
                .put("messages", new JSONArray().put(message)).put("data", new JSONObject());
    }

    /** @return the account's data with its login */
    private static JSONObject customerData(Account account) throws JSONException {
        return new JSONObject(account.data.toString()).put("login", account.login);
    }

    private JSONObject createFreeTrialOrder(Request request) throws JSONException {
        if (request.account == null) {
            return failure("notLoggedIn", "Bitte melden Sie sich an.");
        }
        synchronized (request.account) {
            if (request.account.hasFreeTrialOrder) {
                return failure("orderAlreadyExists", "Es gibt bereits eine Bestellung.");
            }
            request.account.hasFreeTrialOrder = true;
        }
        return answer(1, new JSONObject());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(CONFIG_PATH)) {
                calls.add(path);
                String config = androidConfig;
                send(exchange, config == null ? 404 : 200, config, null);
                return;
            }
            byte[] file = files.get(path);
            if (file != null) {
                calls.add(path);
                exchange.getResponseHeaders().set("Content-Type", String.valueOf(URLConnection.guessContentTypeFromName(path)));
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            Object[] dynamicFile = dynamicFiles.get(path);
            if (dynamicFile != null) {
                calls.add(path);
                Map<String, String> params = new LinkedHashMap<>(parse(exchange.getRequestURI().getRawQuery()));
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                byte[] body = ((FileHandler) dynamicFile[1]).body(new Request(null, null, path, params, null, sessionAccount(exchange)));
                exchange.getResponseHeaders().set("Content-Type", (String) dynamicFile[0]);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
            String[] parts = path.split("/");
            // "", "_fWS", "json", namespace, id, action
            if (parts.length != 6 || !"_fWS".equals(parts[1]) || !"json".equals(parts[2])) {
                calls.add(path);
                Handler pathHandler = handlers.get(path);
                JSONObject answer = pathHandler == null ? null : pathHandler.answer(new Request(null, null, path,
                        parse(exchange.getRequestURI().getRawQuery()), null, sessionAccount(exchange)));
                send(exchange, answer == null ? 404 : 200, answer == null ? null : answer.toString(), null);
                return;
            }
            calls.add(parts[3] + "/" + parts[5]);
            Handler handler = handlers.get(parts[3].toLowerCase() + "/" + parts[5]);
            Map<String, String> params = new LinkedHashMap<>(parse(exchange.getRequestURI().getRawQuery()));
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String fWSin = params.get("fWSin");
            Request request = new Request(parts[3], parts[4], parts[5], params,
                    fWSin == null ? null : new JSONTokener(fWSin).nextValue(), sessionAccount(exchange));
            JSONObject answer = handler == null ? null : handler.answer(request);
            send(exchange, answer == null ? 404 : 200, answer == null ? null : answer.toString(), request.setCookie);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null, null);
        }
    }

    private Account sessionAccount(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.containsKey(pair[1])) {
                        return sessions.get(pair[1]);
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json, String setCookie) throws IOException {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
