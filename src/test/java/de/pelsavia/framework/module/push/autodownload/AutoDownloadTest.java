package de.pelsavia.framework.module.push.autodownload;

import static de.pelsavia.framework.module.push.PushTests.TOKEN;
import static de.pelsavia.framework.module.push.PushTests.app;
import static de.pelsavia.framework.module.push.PushTests.await;
import static de.pelsavia.framework.module.push.PushTests.notifications;
import static de.pelsavia.framework.module.push.PushTests.tap;
import static de.pelsavia.framework.module.push.PushTests.text;
import static de.pelsavia.framework.module.push.PushTests.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.push.PushTests;
import de.pelsavia.framework.module.push.epaperupdate.CurrentEpaper;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.webapp.ka.news.R;
import de.pelsavia.webapp.ka.news.StandinApplication;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;
import standin.backend.PushCalls;

/**
 * An e-paper push loads the issue in the background (BlockingDownloader, then RenderingWorker) and
 * tells the user; the notification's dialog in the main browser ends the auto-download.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDownloadTest {

    /**
     * Same back-end instance the app talks to, so its state is what the assertions read.
     */
    private final Backend backend = StandinApplication.backend();
    private PushCalls push;

    @Before
    public void setUp() throws Exception {
        // Turns auto-download on in the config before each test; the rest of the served config
        // stays as it is.
        PushTests.loadConfig(config -> config.put("autodownload", true));
        push = backend.push();
        PushTests.storeToken(TOKEN);
        // Starts each test online over Wi-Fi; the Wi-Fi-only retry test switches to mobile itself.
        PushTests.network(true);
        // Clears the record of an open issue; only the update test sets one, and it expects
        // failure because of it.
        new CurrentEpaper().clear();
    }

    @Test
    public void epaperPushDownloadsRendersNotifiesAndTheDialogEndsTheAutoDownload() throws Exception {
        // Issue 123 of edition 40 with two pages; the loop below checks a PDF and a cache file for
        // each page.
        PushTests.serveEpaper(backend, 123, 40, "Stadtausgabe", 2);
        push.addIssue(123, 40, "Stadtausgabe vom 14.12.");
        // The token's edition subscription is what the OK button at the end must remove from the
        // AUTO_DOWNLOAD list.
        push.subscribeEdition(TOKEN, 40);
        // Installed before the push arrives, so the enqueued work runs on this instance's
        // synchronous executor.
        WorkManagerImpl workManager = PushTests.workManager();

        PushTests.receive("type", "epaperDownload", "epaperId", "123", "pushId", "p-5");
        // Waits until unique work "epaper-123" has exactly two entries and both are finished; see
        // finished.
        await(() -> finished(workManager.getWorkInfosForUniqueWork("epaper-123").get()));

        EpaperDirFactory dirs = new EpaperDirFactory(app());
        for (int page = 1; page <= 2; page++) {
            assertTrue(dirs.getEpaperPdf(123, page).isFile());
            assertTrue(dirs.getEpaperCacheFile(123, page).isFile());
        }
        assertEquals(dirs.getEpaperBasePath(123), SharedPrefsController.getInstance().readEpaperPath(123));
        // A completed download leaves the issue subscribed for e-paper updates under the token.
        assertEquals(Collections.singletonList(123), push.subscribed(TOKEN, PushCalls.EPAPER_UPDATE));
        // The push id from the message is counted as opened once.
        assertEquals(1, backend.pushCounting().opened("p-5"));
        Notification notification = notifications().get(0);
        assertEquals("Ausgabe heruntergeladen", title(notification));
        assertEquals("Die Ausgabe \"Stadtausgabe\" wurde heruntergeladen.", text(notification));

        Intent tap = tap(notification);
        assertEquals("123", tap.getStringExtra("ePaperId"));
        // Starts the main browser with the tap's extras, which makes it show the deactivation
        // dialog found below.
        Robolectric.buildActivity(MainBrowserActivity.class,
                new Intent(app(), MainBrowserActivity.class).putExtras(tap.getExtras())).setup();
        // The button labelled OK is the dialog's negative button.
        Button ok = deactivationDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // The back-end unsubscribe is not synchronous, so the test polls until the AUTO_DOWNLOAD
        // list is empty.
        await(() -> push.subscribed(TOKEN, PushCalls.AUTO_DOWNLOAD).isEmpty());
    }

    @Test
    public void tooManyTriesEndWithANotificationLeadingToTheArchive() throws Exception {
        // At try 6 the worker gives up with failure instead of retry and posts a notification
        // whose tap leads to the issue archive.
        assertEquals(ListenableWorker.Result.failure(), download("123", 6));
        Notification notification = notifications().get(0);
        assertEquals("Eine neue Ausgabe steht bereit.", title(notification));
        Intent tap = tap(notification);
        assertEquals("/epaper/meine-ausgaben", tap.getStringExtra("alternativeUrl"));
        assertEquals("epaperDownload", tap.getStringExtra("type"));
    }

    @Test
    public void retriedWithoutWifiWhenWantedAndWithoutAnswer() throws Exception {
        // no issue served: no answer
        assertEquals(ListenableWorker.Result.retry(), download("123", 0));
        // commit writes synchronously, so the worker below reads Wi-Fi-only as set.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(AutoDownloadHelper.WIFI_ONLY_KEY, true).commit();
        PushTests.network(false);
        PushTests.serveEpaper(backend, 123, 40, "Stadtausgabe", 1);
        // The issue is now served, but Wi-Fi-only with a mobile network still yields retry, and no
        // notification is posted.
        assertEquals(ListenableWorker.Result.retry(), download("123", 1));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void noAccessNotifiesWithTheIssueName() throws Exception {
        push.addIssue(123, 40, "Stadtausgabe vom 14.12.");
        // loginRequired makes the back end refuse the issue, so the worker fails and names the
        // issue by the title given to push.addIssue, not the edition.
        PushTests.serveEpaper(backend, 123, 40, "Stadtausgabe", 1).loginRequired();
        assertEquals(ListenableWorker.Result.failure(), download("123", 0));
        assertEquals("Sie haben keine Zugriffsberechtigung, wollen Sie den automatischen Download für die Ausgabe "
                + "Stadtausgabe vom 14.12. deaktivieren?", text(notifications().get(0)));
    }

    @Test
    public void storedIssueIsUpdatedOnlyWhenWantedAndNotWhileRead() throws Exception {
        PushTests.serveEpaper(backend, 123, 40, "Stadtausgabe", 1);
        // No stored path for issue 123 yet: the update step fails without notifying.
        assertEquals(ListenableWorker.Result.failure(), work("123", 0, "epaperUpdate"));
        SharedPrefsController.getInstance().writeEpaperPath(123, new EpaperDirFactory(app()).getEpaperBasePath(123));
        // A stored path alone is not enough while the token's e-paper update state is off; still
        // failure and no notification.
        assertEquals(ListenableWorker.Result.failure(), work("123", 0, "epaperUpdate"));
        assertTrue(notifications().isEmpty());

        push.setEpaperUpdateState(TOKEN, true);
        new CurrentEpaper().set("123");
        // With updates on but issue 123 marked open, the step fails and posts the "issue open"
        // message.
        assertEquals(ListenableWorker.Result.failure(), work("123", 0, "epaperUpdate"));
        assertEquals(app().getString(R.string.auto_epaperUpdate_epaperOpen_message), text(notifications().get(0)));
    }

    /**
     * Several dialogs can be shown, so the deactivation dialog is picked by its message text;
     * finding none fails the test.
     */
    private static AlertDialog deactivationDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().contains("automatischen Download für diese Ausgabe deaktivieren")) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("Kein Dialog zum Abschalten des automatischen Downloads");
    }

    /**
     * True only for exactly two entries, all finished; an empty list gives false because its size
     * is 0, not 2.
     */
    private static boolean finished(List<WorkInfo> works) {
        for (WorkInfo work : works) {
            if (!work.getState().isFinished()) {
                return false;
            }
        }
        return works.size() == 2;
    }

    private static ListenableWorker.Result download(String epaperId, int runAttempt) throws Exception {
        return work(epaperId, runAttempt, "epaperDownload");
    }

    /** Runs the download step as WorkManager does, at the given try. */
    private static ListenableWorker.Result work(String epaperId, int runAttempt, String type) throws Exception {
        // The type selects between the download and update behaviour; the push id is fixed for
        // these direct runs.
        Data input = new Data.Builder().putString("epaperId", epaperId).putString("type", type)
                .putString("pushId", "p-1").build();
        SynchronousExecutor executor = new SynchronousExecutor();
        // runAttempt sets the worker's try count, which decides between retry and giving up as in
        // the test at try 6.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), runAttempt, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // Runs the worker outside WorkManager and waits at most 30 seconds for its result; a
        // timeout throws and fails the test.
        return new BlockingDownloader(app(), parameters).startWork().get(30, TimeUnit.SECONDS);
    }
}
