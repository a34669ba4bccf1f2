package de.pelsavia.framework.module.ereader.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.webapp.ka.news.R;

/**
 * Eine Klasse zum Erzeugen einer Notification für Downloads
 */
public class DownloadNotification {

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Defaults give an empty bar out of 100 and notification id 0.
     */
    private int maxProgress = 100, progress = 0, id = 0;

    /**
     * Eine Klasse zum Erzeugen einer Notification mit Fortschrittsbalken.
     */
    public DownloadNotification(Context context) {
        // Both are fetched once here and reused by every adjust call.
        builder = SystemInterface.getNotificationBuilder(context);
        notificationManager = SystemInterface.getNotificationManager(context);
    }

    public DownloadNotification setContentTitle(String title) {
        // Null values are ignored, so an earlier title, text or ticker stays in place.
        if (title != null) {
            builder.setContentTitle(title);
        }
        return this;
    }

    public DownloadNotification setContentText(String text) {
        if (text != null) {
            builder.setContentText(text);
        }
        return this;
    }

    public DownloadNotification setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public DownloadNotification setTicker(String ticker) {
        if (ticker == null) {
            return this;
        }
        builder.setTicker(ticker);
        return this;
    }

    public DownloadNotification setPendingIntent(PendingIntent pendingIntent) {
        builder.setContentIntent(pendingIntent);
        return this;
    }

    /**
     * Setzt das Maximum für den Fortschrittsbalken.
     * Z.B. 100 für 100 Prozent oder die maximale Anzahl der Icons.
     *
     * @param maxProgress Maximaler Wert für die Notification.
     */
    public DownloadNotification setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    /**
     * Setzt den aktuellen Fortschritt für den Fortschrittsbalken.
     *
     * @param progress Aktueller Fortschritt für die Notification
     */
    public DownloadNotification setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Setzt eine eigene Id für die Notification.
     * Damit kann man sie später noch gefiltert abbrechen.
     *
     * @param id Id der Notification
     */
    public DownloadNotification setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Diese Methode zeichnet die Notification mit dem Fortschrittsbalken.
     */
    public void adjust(Context context) {
        // Progress is determinate; with progress 40 of max 100 the bar is 40 percent full.
        builder.setProgress(maxProgress, progress, false);
        // From Android O on, a notification needs a channel, so the channel is created before it
        // is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createNotificationChannel(context, R.string.channel_name_manual_download, R.string.channel_description_manual_download, "manualDownload");
            builder.setChannelId("manualDownload");
        }
        // Each call posts again under the same id, which updates the existing notification.
        notificationManager.notify(id, builder.build());
    }
}
