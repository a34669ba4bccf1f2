package de.pelsavia.framework.module.push.utils;

import static de.pelsavia.framework.module.push.PushTests.await;
import static de.pelsavia.framework.module.push.PushTests.notifications;
import static de.pelsavia.framework.module.push.PushTests.receive;
import static de.pelsavia.framework.module.push.PushTests.tap;
import static de.pelsavia.framework.module.push.PushTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.push.PushTests;
import de.pelsavia.framework.module.push.autodownload.AutoDownloadHelper;
import de.pelsavia.framework.module.push.autodownload.BlockingDownloader;
import de.pelsavia.framework.module.startup.StartUpActivity;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.webapp.ka.news.StandinApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.PushCalls;

/**
 * Messages as Firebase hands them to the app: breaking news becomes a notification that opens the
 * article, an e-paper push becomes background work; the notification channel follows the type.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmsFirebaseMessagingServiceTest {

    private PushCalls push;
    private WorkManagerImpl workManager;

    @Before
    public void setUp() throws Exception {
        PushTests.loadConfig(null);
        push = StandinApplication.backend().push();
        workManager = PushTests.workManager();
    }

    @Test
    public void breakingNewsNotifiesAndTapOpensArticleInMainBrowserAndCountsIt() throws Exception {
        receive("type", "breakingNews", "pushId", "p-17", "notice", "Großbrand in der Innenstadt", "shortUrl", "/artikel/17");

        Notification notification = notifications().get(0);
        assertEquals("Großbrand in der Innenstadt", text(notification));
        assertEquals("breakingNews", notification.getChannelId());
        Intent tap = tap(notification);
        assertEquals(StartUpActivity.class.getName(), tap.getComponent().getClassName());

        // The start hands these extras to the main browser (StartUpActivityTest).
        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class,
                new Intent(PushTests.app(), MainBrowserActivity.class).putExtras(tap.getExtras())).setup().get();
        String article = BaseClass.getInstance().buildBaseUrl("/artikel/17");
        await(() -> article.equals(browser.getUrl()) && StandinApplication.backend().pushCounting().opened("p-17") == 1);
    }

    @Test
    public void channelFollowsType() throws Exception {
        receive("type", "liveTicker", "notice", "Tor!", "shortUrl", "/ticker");
        receive("type", "sonstwas", "notice", "Neu", "shortUrl", "/neu");
        receive("type", "epaperUpdate", "epaperId", "55", "pushId", "p-2");

        // Robolectric keeps the shown notifications in no particular order
        List<String> channels = new java.util.ArrayList<>();
        for (Notification notification : notifications()) {
            channels.add(notification.getChannelId());
        }
        java.util.Collections.sort(channels);
        assertEquals(List.of("breakingNews", "liveTicker"), channels);
        assertEquals(2, workManager.getWorkInfosByTag("epaperUpdate-55").get().size());
    }

    @Test
    public void emptyAndRegistrationMessagesAndEpaperPushWithoutIdDoNothing() throws Exception {
        receive();
        receive("registration_id", "x", "type", "breakingNews", "notice", "n");
        receive("type", "epaperDownload", "epaperId", "");
        assertTrue(notifications().isEmpty());
        assertTrue(workManager.getWorkInfosForUniqueWork("epaper-").get().isEmpty());
    }

    @Test
    public void epaperDownloadWaitsForWifiWhenTheUserWantsIt() throws Exception {
        receive("type", "epaperDownload", "epaperId", "7");
        PreferenceManager.getDefaultSharedPreferences(PushTests.app()).edit().putBoolean(AutoDownloadHelper.WIFI_ONLY_KEY, true).commit();
        receive("type", "epaperDownload", "epaperId", "8");

        assertEquals(NetworkType.CONNECTED, download("7").constraints.getRequiredNetworkType());
        assertEquals(NetworkType.UNMETERED, download("8").constraints.getRequiredNetworkType());
        // a second push for an issue still pending is dropped
        receive("type", "epaperDownload", "epaperId", "8");
        assertEquals(2, workManager.getWorkInfosForUniqueWork("epaper-8").get().size());
    }

    @Test
    public void refreshedTokenReplacesTheStoredOneAlsoOnTheBackEnd() throws Exception {
        PushTests.storeToken("alter-token");
        push.subscribeEdition("alter-token", 40);
        Robolectric.setupService(FcmsFirebaseMessagingService.class).onNewToken("neuer-token");
        await(() -> push.subscribed("neuer-token", PushCalls.AUTO_DOWNLOAD).size() == 1);
        assertEquals("neuer-token", FirebaseHelper.getToken());

        // without push services and auto-download no token is kept
        PushTests.loadConfig(config -> config.put("pushServices", false));
        Robolectric.setupService(FcmsFirebaseMessagingService.class).onNewToken("dritter-token");
        assertEquals("neuer-token", FirebaseHelper.getToken());
    }

    /** The download step of the unique work. */
    private WorkSpec download(String epaperId) throws Exception {
        for (WorkInfo work : workManager.getWorkInfosForUniqueWork("epaper-" + epaperId).get()) {
            WorkSpec spec = workManager.getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString());
            if (BlockingDownloader.class.getName().equals(spec.workerClassName)) {
                return spec;
            }
        }
        throw new AssertionError("kein Download für " + epaperId);
    }
}
