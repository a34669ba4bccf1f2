package de.pelsavia.framework.module.ereader.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.webapp.ka.news.R;

public class NotificationChannels {

    public static final String CUSTOMER_TOPIC = "customertopic";
    public static final String LIVE_TICKER = "liveTicker";
    public static final String MANUAL_DOWNLOAD = "manualDownload";
    public static final String EPAPER_DOWNLOAD = "epaperDownload";
    public static final String EPAPER_UPDATE = "epaperUpdate";
    public static final String BREAKING_NEWS = "breakingNews";

    /**
     * Erzeugt einen neuen NotificationChannel
     *
     * @param context Android context
     * @param title   Titel des Channels
     * @param desc    Beschreibung des Channels
     * @param channel Id des Channels
     */
    public static void createNotificationChannel(Context context, int title, int desc,
                                                 String channel) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Manual downloads use low importance, so they show without sound; every other channel
            // uses the default importance.
            if (MANUAL_DOWNLOAD.equals(channel)) {
                importance = NotificationManager.IMPORTANCE_LOW;
            }
            NotificationChannel channelObj = new NotificationChannel(channel, context.getString(title), importance);
            channelObj.setDescription(context.getString(desc));

            // Badges are on unless the property says otherwise.
            boolean showBadge = FcmsProperties.getInstance().getBool("pushServices.showBadge", true);
            channelObj.setShowBadge(showBadge);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channelObj);
            }
        }
    }

    /**
     * Macht nichts für android smartphones (below Oreo)!
     *
     * @param context     Android Application Context
     * @param channelType Typ des notificationChannels
     * @return Wert des NotificationChannels
     */
    public static String createNotificationChannel(Context context, String channelType) {
        String channel = "";
        int title;
        int desc;
        if (CUSTOMER_TOPIC.equalsIgnoreCase(channelType)) {
            channel = CUSTOMER_TOPIC;
            title = R.string.channel_name_customer_topic;
            desc = R.string.channel_description_customer_topic;
        } else if (LIVE_TICKER.equalsIgnoreCase(channelType)) {
            channel = LIVE_TICKER;
            title = R.string.channel_name_live_ticker;
            desc = R.string.channel_description_live_ticker;
        } else if (EPAPER_DOWNLOAD.equalsIgnoreCase(channelType) || EPAPER_UPDATE.equalsIgnoreCase(channelType)) {
            channel = EPAPER_DOWNLOAD;
            title = R.string.channel_name_autodownload;
            desc = R.string.channel_description_autodownload;
        } else if (MANUAL_DOWNLOAD.equalsIgnoreCase(channelType)) {
            channel = MANUAL_DOWNLOAD;
            title = R.string.channel_name_manual_download;
            desc = R.string.channel_description_manual_download;
        } else {
            channel = BREAKING_NEWS;
            title = R.string.channel_name_breaking_news;
            desc = R.string.channel_description_breaking_news;
        }
        // The id is returned even below Oreo, where no channel is created.
        createNotificationChannel(context, title, desc, channel);

        return channel;
    }

}
