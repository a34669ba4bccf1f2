// Stand-in for the CleverPush SDK, which no registry serves: subscribes the device to the channel
// whose id the app passes to init, keeps the subscription, its topics and the received notifications
// in SharedPreferences, and calls the app's listeners. The channel's topics and its notifications
// come from whoever plays the channel (a test or the back-end stand-in): setChannelTopics,
// handleNotificationReceived and handleNotificationOpened. No outside host is called.
package com.cleverpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.cleverpush.listener.ChannelTopicsListener;
import com.cleverpush.listener.CompletionFailureListener;
import com.cleverpush.listener.NotificationOpenedListener;
import com.cleverpush.listener.NotificationReceivedListener;
import com.cleverpush.listener.SubscribedListener;
import com.cleverpush.listener.TopicsChangedListener;
import com.cleverpush.service.StoredNotificationsCursor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class CleverPush {

    private static final String PREFS = "cleverpush";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_SUBSCRIPTION_ID = "subscriptionId";
    private static final String KEY_TOPICS = "subscriptionTopics";
    private static final String KEY_NOTIFICATIONS = "notifications";

    private static CleverPush instance;

    private final Context application;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final List<ChannelTopic> channelTopics = new ArrayList<>();
    private NotificationReceivedListener notificationReceivedListener;
    private NotificationOpenedListener notificationOpenedListener;

    private CleverPush(Context application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CleverPush getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One instance per application (a new one in each Robolectric test).
        if (instance == null || instance.application != app) {
            instance = new CleverPush(app);
        }
        return instance;
    }

    /**
     * Binds the SDK to the channel. With autoRegister the device is subscribed at once (or keeps
     * the subscription it has), and subscribedListener gets the subscription id.
     */
    public void init(String channelId, NotificationReceivedListener notificationReceivedListener,
                     NotificationOpenedListener notificationOpenedListener, SubscribedListener subscribedListener,
                     boolean autoRegister) {
        if (channelId == null || channelId.isEmpty()) {
            throw new IllegalArgumentException("Keine CleverPush-Kanal-Id angegeben");
        }
        String subscriptionId;
        synchronized (this) {
            if (!channelId.equals(preferences.getString(KEY_CHANNEL_ID, channelId))) {
                // Another channel: the subscription, its topics and notifications were the old channel's.
                preferences.edit().clear().commit();
            }
            preferences.edit().putString(KEY_CHANNEL_ID, channelId).commit();
            this.notificationReceivedListener = notificationReceivedListener;
            this.notificationOpenedListener = notificationOpenedListener;
            if (!autoRegister) {
                return;
            }
            subscriptionId = preferences.getString(KEY_SUBSCRIPTION_ID, null);
            if (subscriptionId == null) {
                // The id is made here at random and handed over synchronously below; the real SDK
                // gets it from the CleverPush server and reports it later.
                subscriptionId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_SUBSCRIPTION_ID, subscriptionId).commit();
            }
        }
        if (subscribedListener != null) {
            subscribedListener.subscribed(subscriptionId);
        }
    }

    /** Sets the topics the channel offers. */
    public synchronized void setChannelTopics(Collection<ChannelTopic> topics) {
        channelTopics.clear();
        channelTopics.addAll(topics);
    }

    public void getAvailableTopics(ChannelTopicsListener listener) {
        Set<ChannelTopic> topics;
        synchronized (this) {
            topics = new LinkedHashSet<>(channelTopics);
        }
        listener.ready(topics);
    }

    /** The ids of the subscribed topics; a copy, changed only through setSubscriptionTopics. */
    public synchronized Set<String> getSubscriptionTopics() {
        return new HashSet<>(preferences.getStringSet(KEY_TOPICS, new HashSet<>()));
    }

    public synchronized boolean hasSubscriptionTopic(String topicId) {
        return getSubscriptionTopics().contains(topicId);
    }

    /**
     * Replaces the subscribed topics. Fails without a subscription or for an id the channel does
     * not offer.
     */
    public void setSubscriptionTopics(String[] topicIds, CompletionFailureListener listener) {
        Exception failure = null;
        synchronized (this) {
            Set<String> offered = new HashSet<>();
            for (ChannelTopic topic : channelTopics) {
                offered.add(topic.getId());
            }
            if (!preferences.contains(KEY_SUBSCRIPTION_ID)) {
                failure = new IllegalStateException("Das Gerät ist beim CleverPush-Kanal nicht angemeldet");
            } else {
                for (String topicId : topicIds) {
                    if (!offered.contains(topicId)) {
                        failure = new IllegalArgumentException("Der Kanal bietet das Thema " + topicId + " nicht an");
                        break;
                    }
                }
            }
            if (failure == null) {
                preferences.edit().putStringSet(KEY_TOPICS, new HashSet<>(Arrays.asList(topicIds))).commit();
            }
        }
        if (listener != null) {
            if (failure == null) {
                listener.onComplete();
            } else {
                listener.onFailure(failure);
            }
        }
    }

    /** Lets the user pick the subscribed topics from the channel's topics. */
    public void showTopicsDialog(Activity activity, TopicsChangedListener listener) {
        List<ChannelTopic> topics;
        synchronized (this) {
            topics = new ArrayList<>(channelTopics);
        }
        Set<String> subscribed = getSubscriptionTopics();
        String[] names = new String[topics.size()];
        boolean[] checked = new boolean[topics.size()];
        for (int i = 0; i < topics.size(); i++) {
            names[i] = topics.get(i).getName();
            checked[i] = subscribed.contains(topics.get(i).getId());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Themen");
        if (topics.isEmpty()) {
            builder.setMessage("Es sind keine Themen verfügbar.").setPositiveButton("OK", null).show();
            return;
        }
        builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("Abbrechen", null)
                .setPositiveButton("Speichern", (dialog, which) -> {
                    List<String> selected = new ArrayList<>();
                    for (int i = 0; i < topics.size(); i++) {
                        if (checked[i]) {
                            selected.add(topics.get(i).getId());
                        }
                    }
                    setSubscriptionTopics(selected.toArray(new String[0]), new CompletionFailureListener() {
                        @Override
                        public void onComplete() {
                            listener.changed(!subscribed.equals(new HashSet<>(selected)));
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            listener.changed(false);
                        }
                    });
                })
                .show();
    }

    /** The stored notifications, newest first, pageSize at a time. */
    public StoredNotificationsCursor getCombinedNotifications(int pageSize) {
        // Only the notifications stored on the device are paged; the SDK's combined list also
        // merges in ones fetched from the server.
        return new StoredNotificationsCursor(getStoredNotifications(), pageSize);
    }

    /**
     * A push notification of the channel arrives: it is stored and the received listener is told.
     * Only a subscribed device gets the channel's notifications.
     */
    public void handleNotificationReceived(Notification notification) {
        NotificationReceivedListener listener;
        synchronized (this) {
            if (!preferences.contains(KEY_SUBSCRIPTION_ID)) {
                throw new IllegalStateException("Das Gerät ist beim CleverPush-Kanal nicht angemeldet");
            }
            List<Notification> notifications = getStoredNotifications();
            notifications.add(0, notification);
            preferences.edit().putString(KEY_NOTIFICATIONS, gson.toJson(notifications)).commit();
            listener = notificationReceivedListener;
        }
        if (listener != null) {
            listener.notificationReceived(new NotificationOpenedResult(notification));
        }
    }

    /** The user opens a push notification: the opened listener is told. */
    public void handleNotificationOpened(Notification notification) {
        NotificationOpenedListener listener;
        synchronized (this) {
            listener = notificationOpenedListener;
        }
        if (listener != null) {
            listener.notificationOpened(new NotificationOpenedResult(notification));
        }
    }

    private synchronized List<Notification> getStoredNotifications() {
        String json = preferences.getString(KEY_NOTIFICATIONS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<Notification>>() { }.getType());
    }
}
