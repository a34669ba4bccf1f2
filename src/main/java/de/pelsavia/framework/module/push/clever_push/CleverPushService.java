/*
 * Wraps the CleverPush SDK for the app. A one-time init reads the channel id from the config,
 * starts the SDK with logging and listener callbacks, and caches the channel's available topics in
 * a static set. updateDetailsPageSubscriptionTopics filters that cache by external id into a
 * second set, which the details-page dialog shows as switches wired to the subscribe and
 * unsubscribe methods. Those methods return a JavascriptInterfaceResponse at once and, when given
 * a WebView and callback name, later call that JavaScript function with the success or error JSON.
 * All state is static and shared by every caller.
 */
package de.pelsavia.framework.module.push.clever_push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.cleverpush.ChannelTopic;
import com.cleverpush.CleverPush;
import com.cleverpush.listener.CompletionFailureListener;
import com.cleverpush.listener.NotificationOpenedListener;
import com.cleverpush.listener.SubscribedListener;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.webapp.ka.news.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import needle.Needle;

import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.events.ActionEvent;
import webtrekk.android.sdk.events.eventParams.EventParameters;

public class CleverPushService {

    /**
     * Available topics of the channel. It starts empty and is replaced as a whole by the set
     * getAvailableTopics delivers, so readers before that callback see an empty set.
     */
    private static Set<ChannelTopic> subscriptionTopics = new HashSet<>();
    /**
     * Topics chosen for the details-page dialog, rebuilt from subscriptionTopics by
     * updateDetailsPageSubscriptionTopics.
     */
    private static final Set<ChannelTopic> DETAILS_PAGE_SUBSCRIPTION_TOPICS = new HashSet<>();
    /**
     * Three states: null means init has not run, false means it ran but no subscription was
     * confirmed (or no channel id, or it threw), true means the subscribed callback fired.
     */
    private static Boolean isCleverPushInitialized = null;

    public static Boolean isCleverPushInitialized() {
        // Folds the three states into a yes/no, so null and false both read as not initialized.
        return isCleverPushInitialized != null && isCleverPushInitialized;
    }

    public static void init(Activity activity, NotificationOpenedListener notifOpenedListener, SubscribedListener subscribedListener) {
        // The null guard makes every later call a no-op, even when the first call found no channel
        // id or threw, so init is attempted at most once per process.
        if (isCleverPushInitialized != null){
            return;
        }
        // Setting false before any work is what blocks re-entry; the value stays false if the
        // channel id turns out empty.
        isCleverPushInitialized = false;

        try {
            String channelId = getCleverpushChannelId();
            if (TextUtils.isEmpty(channelId)){
                return;
            }

            CleverPush cleverpush = CleverPush.getInstance(activity);
            Gson gson = new Gson();

            cleverpush.init(channelId,
                    notificationResult -> {
                        // Received notifications are only serialized and logged here.
                        String json = gson.toJson(notificationResult);
                        getLogger().debug("Received CleverPush Notification: " + json);
                    },
                    notifOpenedResult -> {
                        Log.d("::notifOpenedResult", "isNull: " + (notifOpenedResult == null)
                                + ", " + notifOpenedResult.toString());
                        // Opened notifications are forwarded only when the caller passed a
                        // listener.
                        if (notifOpenedListener != null){
                            notifOpenedListener.notificationOpened(notifOpenedResult);
                        }
                    },
                    s -> {
                        // Only this subscribed callback sets true, so isCleverPushInitialized()
                        // reports whether a subscription came back, not merely whether init was
                        // called.
                        isCleverPushInitialized = true;

                        getLogger().debug("Subscribed to CleverPush channel: " + s);

                        if (subscribedListener != null) {
                            // The caller's listener runs through Poster.post rather than directly
                            // inside the SDK callback.
                            Poster.post(() -> subscribedListener.subscribed(s));
                        }
                    }
            , true);

            // Asynchronous: the lambda parameter shadows the static field, and the assignment
            // swaps in the delivered set; until then getSubscriptionTopics returns the empty
            // initial set.
            cleverpush.getAvailableTopics(subscriptionTopics -> {
                CleverPushService.subscriptionTopics = subscriptionTopics;
                getLogger().debug("CleverPush AvailableTopics: " + new Gson().toJson(subscriptionTopics));
            });

         } catch (Exception e) {
            // A failure leaves the flag false, not null, so the guard above still prevents a
            // retry.
            isCleverPushInitialized = false;

            getLogger().error(e);
        }
    }

    public static void showTopicsDialog(Activity activity) {
        CleverPush cleverpush = CleverPush.getInstance(activity);
        // The SDK shows its own topic dialog; when it reports back, the current subscribed topic
        // ids are only logged.
        cleverpush.showTopicsDialog(activity, topicsChanged -> {
            Set<String> subscriptionTopics = CleverPush.getInstance(activity).getSubscriptionTopics();

            getLogger().debug(new Gson().toJson(subscriptionTopics));
        });
    }

    private static Logger getLogger() {
        return Logger.getLogger(CleverPushService.class);
    }

    public static Set<ChannelTopic> getSubscriptionTopics() {
        // Returns the field's current set; after the async topic callback, a fresh call is needed
        // to see the replacement.
        return subscriptionTopics;
    }

    /**
     * Matches by external id, not topic id. Example: list ["sport"] with cached topics whose
     * external ids are "sport" and "local" keeps only the "sport" topic. If the cache is still
     * empty the result is empty and the dialog stays hidden.
     */
    public static void updateDetailsPageSubscriptionTopics(List<String> stringList) {
        DETAILS_PAGE_SUBSCRIPTION_TOPICS.clear();
        for (ChannelTopic subscriptionTopic : subscriptionTopics) {
            if (stringList.contains(subscriptionTopic.getExternalId())) {
                DETAILS_PAGE_SUBSCRIPTION_TOPICS.add(subscriptionTopic);
            }
        }
    }

    public static void showDetailsPageSubscriptionTopicsDialog(Context context) {
        // Nothing is shown for an empty set; callers can check
        // isDetailsPageSubscriptionTopicsEmpty first.
        if (DETAILS_PAGE_SUBSCRIPTION_TOPICS.isEmpty()) {
            return;
        }

        // Tracking
         try {
            // Tracking is best effort: an exception is only logged and the finally block still
            // builds and shows the dialog.
            Webtrekk wt = Webtrekk.getInstance();

            // The action is sent only when the user has not opted out of tracking.
            if (!wt.hasOptOut()) {

                final Map<Integer, String> customParams = new HashMap<>();
                customParams.put(11, "tabbar");
                customParams.put(12, "native");
                customParams.put(13, "push_channel");

                final EventParameters eventParams = new EventParameters();
                eventParams.setCustomParameters(customParams);

                final ActionEvent wtEvent = new ActionEvent("skapp~native~tabbar~push_channel");
                wtEvent.setEventParameters(eventParams);

                wt.trackAction(wtEvent);
            }

         }
         catch( Exception e ){
            Log.d("Clever Push Service", e.toString());
         }
         finally {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            View view = LayoutInflater.from(context).inflate(R.layout.clever_push_dialog, null, false);
            alertDialog.setView(view);

            // Close and save both just dismiss, because each switch applies its change as soon as
            // it is toggled.
            view.findViewById(R.id.dialog_close).setOnClickListener(v -> alertDialog.dismiss());
            view.findViewById(R.id.dialog_save).setOnClickListener(v -> alertDialog.dismiss());

            final LinearLayout dialogLayout = view.findViewById(R.id.dialog_content);

            // One switch row per topic, checked from the SDK's subscriptions at the moment the
            // dialog opens.
            for (ChannelTopic subscriptionTopic : DETAILS_PAGE_SUBSCRIPTION_TOPICS) {
                View item = LayoutInflater.from(context).inflate(R.layout.clerverpush_topic_holder, null, false);
                SwitchCompat view1 = item.findViewById(R.id.cleverpush_switch);
                view1.setVisibility(View.VISIBLE);
                view1.setText(subscriptionTopic.getName());
                view1.setChecked(CleverPush.getInstance(context).hasSubscriptionTopic(subscriptionTopic.getId()));
                // Toggles call the overloads without a WebView, so their returned responses are
                // discarded and no JavaScript callback runs.
                view1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        subscribeCleverpushTopic(context, subscriptionTopic.getId());
                    } else {
                        unsubscribeCleverpushTopic(context, subscriptionTopic.getId());
                    }
                });

                dialogLayout.addView(item);
            }

            alertDialog.show();

        }
    }

    public static boolean isDetailsPageSubscriptionTopicsEmpty() {
        return DETAILS_PAGE_SUBSCRIPTION_TOPICS.isEmpty();
    }

    /**
     * Blocks the calling thread for up to five seconds while the SDK delivers the topic list, then
     * returns a JSON array such as [{"id":"a","name":"Sport","status":"subscribed"}].
     */
    public static String getAllCleverpushSubscriptions(Context context) {
        Collection<ChannelTopic> allTopics;
        // The future turns the SDK's callback into a blocking get.
        final SettableFuture<Set<ChannelTopic>> futureSet = SettableFuture.create();

        final CleverPush instance = CleverPush.getInstance(context);
        instance.getAvailableTopics(futureSet::set);

        try {
            allTopics = futureSet.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            getLogger().error(e);
            // On timeout or any other failure the cached set is used instead, which may still be
            // empty.
            allTopics = getSubscriptionTopics();
        }

        List<Subscription> subscriptionList = new ArrayList<>();

        try {
            Set<String> subscriptions = instance.getSubscriptionTopics();

            // One Subscription per topic; if this step throws, the list stays empty and the result
            // is "[]".
            subscriptionList = allTopics.stream()
                    .map(channelTopic -> new Subscription(channelTopic, subscriptions))
                    .collect(Collectors.toList());

        } catch (Exception e) {
            getLogger().error(e);
        }

        String subscriptionsJson = new Gson().toJson(subscriptionList);

        if (subscriptionsJson.isEmpty()) {
            getLogger().error("::getAllCleverpushSubscriptions -> Konnte Subscriptions nicht laden.");
        }
        else {
            getLogger().debug("::getAllCleverpushSubscriptions -> json:");
            getLogger().debug(subscriptionsJson);
        }

        return subscriptionsJson;
    }

    public static JavascriptInterfaceResponse subscribeCleverpushTopic(Context context, String id) {
        // No WebView and an empty callback, so the outcome is seen only through the returned
        // object.
        return subscribeCleverpushTopic(null, "", context, id);
    }

    /**
     * Returns right away with the same response instance the listener fills later, so its success
     * field can still be "" on return; the final result reaches JavaScript only through the
     * callback.
     */
    public static JavascriptInterfaceResponse subscribeCleverpushTopic(WebView webView, String callback, Context context, String id) {
        final CleverPush instance;

        // A null or empty id is reported in the error field without touching the SDK.
        if (TextUtils.isEmpty(id)) {
            getLogger().error("::subscribeCleverpushTopic -> id ist null oder ''.");
            return respond("", "Id " + id + " ist null oder leerer String.");
        }

        instance = CleverPush.getInstance(context);

        Set<String> cleverpushSubscriptionTopics = instance.getSubscriptionTopics();

        // An id already subscribed is reported as a message in the success field, not as an error,
        // and no callback runs.
        if (instance.getSubscriptionTopics().contains(id)) {
            getLogger().info("subscribeCleverPushTopic -> id ist bereits abonniert.");
            return respond("Id " + id + " ist bereits abonniert.", "");
        }

        JavascriptInterfaceResponse javascriptInterfaceResponse = new JavascriptInterfaceResponse();

        try {
            // The SDK receives the whole list: the id is added to the current set and the full set
            // is passed to setSubscriptionTopics.
            cleverpushSubscriptionTopics.add(id);

            instance.setSubscriptionTopics(mapToStringArray(cleverpushSubscriptionTopics), new CompletionFailureListener() {
                @Override
                public void onComplete() {
                    // Success is recorded only if the SDK now lists the id; otherwise neither
                    // field changes and no callback runs.
                    if (instance.getSubscriptionTopics().contains(id)) {
                        javascriptInterfaceResponse.success = id;
                        getLogger().debug("subscribeCleverPushTopic -> onComplete: " + javascriptInterfaceResponse.success);

                        if (webView != null && !callback.isEmpty()) {
                            // WebView calls must run on the main thread. Example: callback "onSub"
                            // and id "42" evaluate javascript: onSub('{"success":"42"}').
                            Needle.onMainThread().execute(() -> webView.evaluateJavascript("javascript: " + callback + "('" + javascriptInterfaceResponse.successToJson() + "')", null));
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Gson leaves out null fields by default, so an exception without a message
                    // yields {} from errorToJson.
                    javascriptInterfaceResponse.error = e.getMessage();
                    getLogger().debug("subscribeCleverPushTopic -> failed: " + javascriptInterfaceResponse.error);

                    if (webView != null && !callback.isEmpty()) {
                        Needle.onMainThread().execute(() -> webView.evaluateJavascript("javascript:" + callback + "('" + javascriptInterfaceResponse.errorToJson() + "')", null));
                    }
                }
            });
        }
        catch (Exception e) {
            getLogger().error(e);
        }
        getLogger().debug("subscribeCleverPushTopic -> success: " + javascriptInterfaceResponse.success);

        return javascriptInterfaceResponse;
    }

    private static JavascriptInterfaceResponse respond(String success, String error) {
        return new JavascriptInterfaceResponse(success, error);
    }

    public static JavascriptInterfaceResponse unsubscribeCleverpushTopic(Context context, String id) {
        // No WebView and an empty callback, so the outcome is seen only through the returned
        // object.
        return unsubscribeCleverpushTopic(null, "", context, id);
    }

    /**
     * Same flow as subscribe in reverse: an id that is not subscribed is reported in the success
     * field, otherwise the remaining set is sent and the callback receives the result.
     */
    public static JavascriptInterfaceResponse unsubscribeCleverpushTopic(WebView webView, String callback, Context context, String id) {
        final CleverPush instance;

        if (TextUtils.isEmpty(id)) {
            getLogger().error("::unsubscribeCleverpushTopic -> id ist null oder ''.");
            return respond("", "Id " + id + " ist null oder leerer String.");
        }

        instance = CleverPush.getInstance(context);
        Set<String> cleverpushSubscriptionTopics = instance.getSubscriptionTopics();
        if (!instance.getSubscriptionTopics().contains(id)) {
            getLogger().info("unsubscribeCleverPushTopic -> id ist nicht abonniert.");
            return respond("Id " + id + " ist nicht abonniert.", "");
        }

        JavascriptInterfaceResponse javascriptInterfaceResponse = new JavascriptInterfaceResponse();

        try {
            // The id is removed and the remaining topics are sent as the complete new list.
            cleverpushSubscriptionTopics.remove(id);

            instance.setSubscriptionTopics(mapToStringArray(cleverpushSubscriptionTopics), new CompletionFailureListener() {
                @Override
                public void onComplete() {
                    // Success is recorded only if the id is gone from the SDK's set after
                    // completion.
                    if (!instance.getSubscriptionTopics().contains(id)) {
                        javascriptInterfaceResponse.success = id;
                        getLogger().debug("unsubscribeCleverPushTopic -> onComplete: " + javascriptInterfaceResponse.success +
                                " json: " + javascriptInterfaceResponse.successToJson());
                        if (webView != null && !callback.isEmpty()) {
                            Needle.onMainThread().execute(() -> webView.evaluateJavascript("javascript:" + callback + "('" + javascriptInterfaceResponse.successToJson() + "')", null));
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    javascriptInterfaceResponse.error = e.getMessage();
                    getLogger().debug("unsubscribeCleverPushTopic -> failed: " + javascriptInterfaceResponse.error);
                    if (webView != null && !callback.isEmpty()) {
                        Needle.onMainThread().execute(() -> webView.evaluateJavascript("javascript:" + callback + "('" + javascriptInterfaceResponse.errorToJson() + "')", null));
                    }
                }
            });

        } catch (Exception e) {
            getLogger().error(e);
            getLogger().debug("unsubscribeCleverPushTopic -> error: " + e);
        }

        return javascriptInterfaceResponse;
    }

    /**
     * Copies the set into an array in iteration order, so a set of three fills indices 0, 1 and 2.
     */
    private static String[] mapToStringArray(Set<String> set) {
        final String[] strings = new String[set.size()];
        // A one-element array serves as the counter because a lambda may only capture effectively
        // final locals, yet the array's slot can still change.
        final int[] i = {0};
        set.forEach(x -> strings[i[0]++] = x);
        return strings;
    }

    /**
     * The channel of the back end the app talks to ("backendType": live, else dev), from the
     * config "cleverPush.channelId.live|dev"; none leaves CleverPush off.
     */
    private static String getCleverpushChannelId() {
        // Any backendType other than "live" selects dev; for example "staging" reads key
        // "cleverPush.channelId.dev", and a missing key gives "".
        String channel = Channel.LIVE.equals(FcmsProperties.getInstance().getString("backendType", Channel.LIVE)) ? Channel.LIVE : Channel.DEV;
        return FcmsProperties.getInstance().getString("cleverPush.channelId." + channel, "");
    }

    /**
     * Suffixes of the channel id config keys.
     */
    public static class Channel {
        final static String LIVE = "live";
        final static String DEV = "dev";
    }

    /**
     * Result handed to JavaScript; Gson serializes the fields by name, so the JSON keys are
     * "success" and "error".
     */
    @SuppressWarnings("unused")
    public static class JavascriptInterfaceResponse {
        String success;
        String error;

        /**
         * A fresh response serializes to {"success":"","error":""} until a listener fills a field.
         */
        public JavascriptInterfaceResponse() {
            this.success = "";
            this.error = "";
        }

        public JavascriptInterfaceResponse(String success, String error) {
            this.success = success;
            this.error = error;
        }

        public String toJson()
        {
            Gson gsonObj = new Gson();
            return gsonObj.toJson(this);
        }

        /**
         * Drops the error key, giving for example {"success":"42"}.
         */
        public String successToJson() {
            Gson gsonObj = new Gson();
            final JsonObject jsonElement = gsonObj.toJsonTree(this).getAsJsonObject();
            jsonElement.remove("error");
            return gsonObj.toJson(jsonElement);
        }

        /**
         * Drops the success key, so only {"error":...} is sent to the callback.
         */
        public String errorToJson() {
            Gson gsonObj = new Gson();
            final JsonObject jsonElement = gsonObj.toJsonTree(this).getAsJsonObject();
            jsonElement.remove("success");
            return gsonObj.toJson(jsonElement);
        }

    }

    /**
     * One row of the getAllCleverpushSubscriptions JSON, whose keys are the field names id, name
     * and status.
     */
    static class Subscription {
        public String id;
        public String name;
        public String status;

        public Subscription() {}

        public Subscription(ChannelTopic channelTopic, Set<String> subscriptions) {
            this.id = channelTopic.getId();
            this.name = channelTopic.getName();
            // Status is decided by whether the topic id is in the SDK's subscribed ids.
            this.status = subscriptions.contains(this.id) ? "subscribed" : "not_subscribed";
        }
    }
}
