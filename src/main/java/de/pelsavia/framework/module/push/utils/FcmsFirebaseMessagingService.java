/*
 * Receives Firebase Cloud Messaging tokens and data messages and routes each message by its
 * payload. A new token goes to FirebaseHelper for storage and to AppsFlyer for uninstall tracking.
 * For a data message, the "type" field picks a notification channel, and that channel id decides
 * the branch. An ePaper-download channel enqueues a chained pair of WorkManager jobs, a download
 * followed by rendering. Any other non-empty type posts a breaking-news notification whose tap
 * opens the activity named in the F-CMS properties. The shared constants are the payload keys, and
 * the same keys name the worker input fields.
 */
package de.pelsavia.framework.module.push.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.ereader.ui.NotificationChannels;
import de.pelsavia.framework.module.push.autodownload.AutoDownloadHelper;
import de.pelsavia.framework.module.push.autodownload.BlockingDownloader;
import de.pelsavia.framework.module.push.autodownload.RenderingWorker;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.web.NetworkStatus;
import de.pelsavia.webapp.ka.news.R;

import java.util.Map;

public class FcmsFirebaseMessagingService extends FirebaseMessagingService {

    public static final String EPAPER_ID = "epaperId";
    public static final String PUSH_ID = "pushId";
    public static final String NOTICE = "notice";
    public static final String SOUND = "sound";
    public static final String TYPE = "type";
    /**
     * This is not a payload key. It is a property name, looked up in FcmsProperties to get the
     * activity that a breaking-news tap opens.
     */
    public static final String TARGET_ACTIVITY = "pushServices.openBreakingNewsIn";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String SHORT_URL = "shortUrl";

    /**
     * Ein neuer Firebase Token kam. Gespeichert wird er nur dann, wenn ein Push-Dienst oder der AutoDownload aktiv ist.
     */
    @Override
    public void onNewToken(String newToken) {

        super.onNewToken(newToken);
        FirebaseHelper.storeToken(getApplicationContext(), newToken);
        // AppsFlyer receives every new token, even when storeToken declines to keep it.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), newToken);
        Logger.getLogger(this).verbose("onNewToken: " + newToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        getLogger().verbose("onReceive called");
        // Network status is refreshed before anything else, so code reached from here reads the
        // current connectivity.
        NetworkStatus.refresh(getApplicationContext());

        if (remoteMessage == null) {
            getLogger().panic("Fehler beim Eintreffen einer Notification");
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        Context context = getApplicationContext();

        getLogger().verbose(() -> "Erhaltene Push-Daten: " + new Gson().toJson(data));

        String type = data.get(TYPE);
        // The channel is created before the payload is checked, so a null or missing type still
        // reaches createNotificationChannel. The returned id, not the raw type, selects the ePaper
        // branch below.
        String channelId = NotificationChannels.createNotificationChannel(context, type);
        getLogger().verbose("Notification Channel Id: " + channelId + ", type (via fcms): " + type);

        // The branches are tried in order: empty data, a registration-only message, the ePaper
        // download channel, then any non-empty type. A payload that matches none of them is
        // dropped without a notification.
        if (data.isEmpty())
            getLogger().panic("Bundle-Daten sind korrupt: result -> " + data);
        else if (data.containsKey(REGISTRATION_ID))
            getLogger().debug("Es wurde nur die Reg-Id mitgeschickt - das passiert nur beim ersten Aufruf.");
        else if ("epaperDownload".equalsIgnoreCase(channelId)) {
            String epaperId = data.get(EPAPER_ID);

            getLogger().debug("'" + type + "'-Notification für ePaper " + epaperId + " erhalten");

            // Without an ePaper id there is no unique work name or tag, so nothing is enqueued and
            // the payload is logged as an error.
            if (epaperId != null && !epaperId.isEmpty()) {
                NetworkType networkType = NetworkType.CONNECTED;
                // By default any connection is allowed. If the user chose Wi-Fi-only auto
                // download, the constraint becomes UNMETERED and the job waits for such a network.
                if (new AutoDownloadHelper().isWifi()) {
                    getLogger().debug("Der User wünscht den autom. Download nur im WLAN");
                    networkType = NetworkType.UNMETERED;
                }

                // Only the download worker gets this input. The rendering request sets none, so it
                // receives the download worker's output, which WorkManager merges into a chained
                // child's input.
                Data.Builder builder = new Data.Builder()
                        .putString(EPAPER_ID, data.get(EPAPER_ID))
                        .putString(PUSH_ID, data.get(PUSH_ID))
                        .putString(TYPE, data.get(TYPE))
                        .putBoolean(SOUND, getSound(data.get(SOUND)));

                Constraints cstrDLoad = new Constraints.Builder()
                        .setRequiredNetworkType(networkType)
                        .setRequiresStorageNotLow(true)
                        .build();

                // Both requests share the tag "<type>-<epaperId>", for example "epaper-4711" for
                // type "epaper", so the whole chain can be queried or cancelled by one tag.
                OneTimeWorkRequest workDLoad = new OneTimeWorkRequest.Builder(BlockingDownloader.class)
                        .setConstraints(cstrDLoad)
                        .addTag(type + "-" + epaperId)
                        .setInputData(builder.build())
                        .build();

                // Rendering needs no network, only enough free storage.
                Constraints cstrRendering = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .setRequiresStorageNotLow(true)
                        .build();

                OneTimeWorkRequest workRendering = new OneTimeWorkRequest.Builder(RenderingWorker.class)
                        .setConstraints(cstrRendering)
                        .addTag(type + "-" + epaperId)
                        .build();

                // With KEEP, a second push for the same ePaper is ignored while a chain named
                // "epaper-<id>" is still pending or running.
                WorkManager.getInstance(context)
                        // Pro ePaper nur ein Download gleichzeitig, danach folgt das Rendering
                        .beginUniqueWork("epaper-" + epaperId, ExistingWorkPolicy.KEEP, workDLoad)
                        .then(workRendering)
                        .enqueue();
                getLogger().debug("Worker enqueued");
            } else {
                getLogger().panic("Der automatische Download konnte nicht gestartet werden: ePaperId -> " + epaperId + " result: " + data);
            }
        } else if (!TextUtils.isEmpty(type)) {
            PushBreakingNewsIntentBuilder pushBuilder = new PushBreakingNewsIntentBuilder()
                    .addPushId(data.get(PUSH_ID))
                    .addShortUrl(BaseClass.getInstance().buildBaseUrl(data.get(SHORT_URL)))
                    .addType(type);

            // Request code 0 together with FLAG_CANCEL_CURRENT cancels any matching earlier
            // PendingIntent and creates a new one that carries this push's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    pushBuilder.build(context, FcmsProperties.getInstance().getString(TARGET_ACTIVITY)),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

            SystemInterface.generateNotification(context, contentIntent,
                    context.getResources().getString(R.string.label_name_push),
                    data.get(NOTICE), getSound(data.get(SOUND)), channelId);
        }
    }

    /**
     * A missing sound field means sound on. Otherwise only a case-insensitive "true" enables it:
     * null gives true, "TRUE" gives true, "no" gives false.
     */
    private boolean getSound(String sound) {
        return sound == null || Boolean.parseBoolean(sound);
    }

    /**
     * The logger name is the simple class name plus ".fcmspush", so push log lines can be filtered
     * together.
     */
    private Logger getLogger() { return Logger.getLogger(getClass().getSimpleName() + ".fcmspush"); }
}
