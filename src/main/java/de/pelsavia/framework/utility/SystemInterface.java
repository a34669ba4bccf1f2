package de.pelsavia.framework.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.ui.NotificationChannels;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers around the Android system: toasts, layout inflation and notifications.
 */
public class SystemInterface {

    /** Ids of generated notifications, so each one stays until the user removes it. */
    private static final AtomicInteger notificationId = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    private SystemInterface() {
    }

    /**
     * Shows a toast; may be called from any thread (the toast is shown on the main thread).
     *
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showToast(Context context, String message, int duration) {
        if (context == null || message == null) {
            getLogger().error("::showToast -> context oder Nachricht fehlt: " + message);
            return;
        }
        Runnable show = () -> Toast.makeText(context, message, duration).show();
        // Already on the main thread, so the toast is shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // Toast needs a thread with a Looper; posting lets background threads call this.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Inflates the layout into root (attached).
     *
     * @return root, or the inflated view when root is null; null on error
     */
    public static View inflateLayout(Context context, int layoutId, ViewGroup root) {
        try {
            // With a non-null root the view is attached and root is returned.
            return LayoutInflater.from(context).inflate(layoutId, root);
        } catch (Exception e) {
            getLogger().error(e);
            return null;
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A builder with the app's icon; the caller sets the texts and the channel.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context) {
        // Uses the MANUAL_DOWNLOAD channel id but does not create the channel; unlike
        // generateNotification, nothing here makes sure it exists.
        return new NotificationCompat.Builder(context, NotificationChannels.MANUAL_DOWNLOAD)
                .setSmallIcon(getNotificationIcon(context));
    }

    public static void deleteAllNotifications(Context context) {
        NotificationManager manager = context == null ? null : getNotificationManager(context);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = context == null ? null : getNotificationManager(context);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * Brings the given activity back to the front when the notification is tapped.
     */
    public static PendingIntent getPendingIntentToResumeToActivity(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        // An existing instance of target is brought to the front instead of a new one being
        // started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT means all calls for the same target share one
        // PendingIntent, with the latest intent's data. FLAG_IMMUTABLE is required from Android 12
        // on.
        return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts a notification that opens intent when tapped.
     *
     * @param channelId type of the channel (see NotificationChannels), created when missing
     */
    public static void generateNotification(Context context, PendingIntent intent, String title, String message, boolean sound, String channelId) {
        if (context == null) {
            getLogger().panic("::generateNotification -> context == null");
            return;
        }
        // On Android 8 and later a notification is posted only on an existing channel, so it is
        // created first and its returned id is used.
        String channel = NotificationChannels.createNotificationChannel(context, channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(getNotificationIcon(context))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(intent)
                .setAutoCancel(true);
        if (sound) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        } else {
            // Silent also suppresses any sound or vibration the channel would add.
            builder.setSilent(true);
        }
        NotificationManager manager = getNotificationManager(context);
        if (manager != null) {
            // A fresh id each time, so earlier notifications are not replaced. The atomic counter
            // gives concurrent callers distinct ids.
            manager.notify(notificationId.incrementAndGet(), builder.build());
        }
    }

    private static int getNotificationIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        // The app info may report no icon (0), and a notification needs a valid small icon.
        return icon != 0 ? icon : android.R.drawable.stat_notify_more;
    }

    private static Logger getLogger() {
        return Logger.getLogger(SystemInterface.class);
    }
}
