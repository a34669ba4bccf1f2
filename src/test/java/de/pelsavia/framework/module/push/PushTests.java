package de.pelsavia.framework.module.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.AndroidConfigDirFactory;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.framework.module.push.utils.FcmsFirebaseMessagingService;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.StandinApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;

import standin.backend.Backend;
import standin.backend.EpaperCalls;

/**
 * Shared set-up of the push tests: the config the start would load, the back end's push calls, a
 * stored FCM token, WorkManager on its synchronous executor, messages as Firebase delivers them.
 */
public final class PushTests {

    public static final String TOKEN = "fcm-token-1";

    private PushTests() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The config as the start loads it; edit changes it first (null: as served). */
    public static void loadConfig(Edit edit) throws Exception {
        // The served config is parsed anew on each call, so an edit applies only to this load.
        JSONObject config = new JSONObject(StandinApplication.config());
        if (edit != null) {
            edit.apply(config);
        }
        // Fed to FcmsConfig and stored as properties, both from the same edited text.
        FcmsConfig.initialize(config.toString());
        new AndroidConfigDirFactory().storeConfigToProperties(FcmsProperties.getInstance(), config.toString());
    }

    public interface Edit {
        void apply(JSONObject config) throws Exception;
    }

    /** The token Firebase handed the app before (its onNewToken). */
    public static void storeToken(String token) {
        SharedPrefsController.getInstance().writeValue(SharedPrefsController.Fcm.PUSH_TOKEN, token);
    }

    /**
     * WorkManager of this application: workers run by its own synchronous executor, its own tasks
     * on one thread (run synchronously too, they would lock against the main thread).
     */
    public static WorkManagerImpl workManager() {
        Configuration configuration = new Configuration.Builder()
                // the process Robolectric runs the app in
                .setDefaultProcessName(Application.getProcessName())
                .setExecutor(new SynchronousExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor(task -> {
                    // A daemon thread, so the executor, which is never shut down, does not keep
                    // the JVM running after the tests.
                    Thread thread = new Thread(task, "WorkManager-Tasks");
                    thread.setDaemon(true);
                    return thread;
                }))
                .build();
        WorkManagerImpl workManager = new WorkManagerImpl(app(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true);
        // Set as the delegate so that app code getting the WorkManager instance enqueues on this
        // one.
        WorkManagerImpl.setDelegate(workManager);
        return workManager;
    }

    /** Hands the data to the app's messaging service as Firebase does. */
    public static void receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Keys and values alternate: ("type", "epaperDownload", "epaperId", "123") gives two
        // entries. An odd count throws at the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.setupService(FcmsFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
    }

    /** The device is online (and the connection validated) over Wi-Fi or a mobile network. */
    public static void network(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        // Both the NetworkInfo and the NetworkCapabilities describe the same connected network, so
        // either way of checking sees it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (wifi) {
            // Only Wi-Fi is marked not metered; the mobile network therefore counts as metered.
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        // The capabilities are bound to the network reported as active.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Gives the back end the issue (epaper/getAndroidConfig): per page a PDF of 300 x 400 pt. */
    public static EpaperCalls.Issue serveEpaper(Backend backend, int epaperId, int editionId, String edition, int pages) throws Exception {
        List<byte[]> pdfs = new ArrayList<>();
        // Pages count from 1, and each page is its own one-page PDF.
        for (int page = 1; page <= pages; page++) {
            pdfs.add(pdf());
        }
        // The title is the edition name plus " vom 14.12." with the date 2026-12-14, e.g.
        // "Stadtausgabe vom 14.12.".
        return backend.epaper().addIssue(epaperId, edition + " vom 14.12.", edition, "2026-12-14", pdfs).editionId(editionId);
    }

    private static byte[] pdf() throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(out);
            return out.toByteArray();
        }
    }

    /** A logged-in customer (session cookie for the native calls, the app's login state). */
    public static Backend.Account login(Backend backend, String login) throws Exception {
        Backend.Account account = backend.addAccount(login, "geheim", new JSONObject().put("email", login + "@example.org"));
        // The session cookie is set for https plus the back end's base URL.
        CookieManager.getInstance().setCookie("https://" + backend.baseUrl(),
                Backend.SESSION_COOKIE + "=" + backend.startSession(login));
        GlobalState.getInstance().setLogged(true);
        return account;
    }

    /** Runs the main looper (its clock with it) until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds, each advancing the looper clock by 50 ms and sleeping 50 ms, about 10 s in
        // all. Work on other threads runs during the sleeps.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the loop, so a miss fails with the message.
        assertTrue("Bedingung nicht erfüllt", condition.call());
    }

    public static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Copied into a new list for the caller.
        return new ArrayList<>(shadowOf(manager).getAllNotifications());
    }

    public static String text(Notification notification) {
        // String.valueOf turns a missing text into "null".
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    public static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The intent a tap on the notification starts. */
    public static Intent tap(Notification notification) {
        // The intent wrapped by the notification's PendingIntent.
        ShadowPendingIntent pendingIntent = shadowOf(notification.contentIntent);
        return pendingIntent.getSavedIntent();
    }
}
