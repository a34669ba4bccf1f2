/*
 * Exercises the app's CleverPush wrapper against a CleverPush instance given three channel topics.
 * Set-up clears the wrapper's static init flag by reflection and calls init with a plain activity
 * as the app start does. The tests then subscribe topics through the list and details dialogs,
 * through the settings and through web pages that get a JavaScript callback. They also read the
 * status list of all topics. The last two tests open the push archive activity from the settings
 * and as read-later, and check its paging, opening of an entry and the loaded URL.
 */
package de.pelsavia.framework.module.push.clever_push;

import static de.pelsavia.framework.module.push.PushTests.app;
import static de.pelsavia.framework.module.push.PushTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cleverpush.ChannelTopic;
import com.cleverpush.CleverPush;
import com.cleverpush.Notification;
import com.google.android.material.tabs.TabLayout;

import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.module.push.PushTests;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.webapp.ka.news.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * CleverPush as the app set it up at the start (channel of the config): topic dialogs,
 * subscriptions from the settings and from web pages, the topics for a page, the push archive.
 */
@RunWith(RobolectricTestRunner.class)
public class CleverPushServiceTest {

    private Activity activity;
    private CleverPush cleverPush;

    @Before
    public void setUp() throws Exception {
        PushTests.loadConfig(null);
        cleverPush = CleverPush.getInstance(app());
        // The fourth argument is the key pages use: "kultur" and "sport" in the details-page test
        // select t3 and t2.
        cleverPush.setChannelTopics(Arrays.asList(
                new ChannelTopic("t1", "Lokales", null, "ort-1"),
                new ChannelTopic("t2", "Sport", null, "sport"),
                new ChannelTopic("t3", "Kultur", null, "kultur")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as at the start (once per process; a new application per test here)
        Field initialized = CleverPushService.class.getDeclaredField("isCleverPushInitialized");
        initialized.setAccessible(true);
        initialized.set(null, null);
        CleverPushService.init(activity, null, null);
    }

    @Test
    public void startJoinsTheChannelOfTheConfig() {
        assertTrue(CleverPushService.isCleverPushInitialized());
        // All three channel topics count as subscription topics after init.
        assertEquals(3, CleverPushService.getSubscriptionTopics().size());
    }

    @Test
    public void topicDialogsSubscribeTheChosenTopics() {
        CleverPushService.showTopicsDialog(activity);
        AlertDialog topics = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks index 1, which is Sport (t2), before confirming with the positive button.
        topics.getListView().performItemClick(null, 1, 1);
        topics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the confirmed choice is applied before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singleton("t2"), cleverPush.getSubscriptionTopics());

        CleverPushService.updateDetailsPageSubscriptionTopics(Arrays.asList("kultur", "sport"));
        CleverPushService.showDetailsPageSubscriptionTopicsDialog(activity);
        Dialog detailTopics = ShadowDialog.getLatestDialog();
        LinearLayout content = detailTopics.findViewById(R.id.dialog_content);
        // Only the two topics named by the page appear, out of the three in the channel.
        assertEquals(2, content.getChildCount());
        for (int i = 0; i < content.getChildCount(); i++) {
            SwitchCompat topic = content.getChildAt(i).findViewById(R.id.cleverpush_switch);
            // Only Sport starts checked because t2 was subscribed above; clicking every switch
            // turns Sport off and Kultur on, leaving t3.
            assertEquals("Sport".equals(topic.getText().toString()), topic.isChecked());
            topic.performClick();
        }
        assertEquals(Collections.singleton("t3"), cleverPush.getSubscriptionTopics());
    }

    @Test
    public void settingsAndPagesSubscribeAndThePageGetsTheTopics() throws Exception {
        // The settings form subscribes t1 without any page callback.
        CleverPushService.subscribeCleverpushTopic(app(), "t1");
        WebView page = new WebView(activity);
        CleverPushService.subscribeCleverpushTopic(page, "antwort", app(), "t3");
        // The page form answers through the named JavaScript function with the topic id under
        // "success"; the expected script text is compared exactly, including its spacing.
        await(() -> ("javascript: antwort('{\"success\":\"t3\"}')").equals(shadowOf(page).getLastEvaluatedJavascript()));
        CleverPushService.unsubscribeCleverpushTopic(page, "antwort", app(), "t1");
        await(() -> ("javascript:antwort('{\"success\":\"t1\"}')").equals(shadowOf(page).getLastEvaluatedJavascript()));
        // An id that is not a channel topic gets an answer carrying an "error" key.
        CleverPushService.subscribeCleverpushTopic(page, "antwort", app(), "gibt-es-nicht");
        await(() -> shadowOf(page).getLastEvaluatedJavascript().contains("\"error\""));
        // t1 on then off, t3 on, the unknown id ignored: only t3 remains.
        assertEquals(Collections.singleton("t3"), cleverPush.getSubscriptionTopics());

        // Returns a JSON array with one object per channel topic, with its id and a status.
        JSONArray topics = new JSONArray(CleverPushService.getAllCleverpushSubscriptions(app()));
        assertEquals(3, topics.length());
        for (int i = 0; i < topics.length(); i++) {
            assertEquals("t3".equals(topics.getJSONObject(i).getString("id")) ? "subscribed" : "not_subscribed",
                    topics.getJSONObject(i).getString("status"));
        }
    }

    @Test
    public void archiveListsStoredNotificationsPageByPageAndOpensOne() throws Exception {
        // Twelve notifications, each one minute (60,000 ms) after the previous, so n12 is the
        // newest.
        for (int i = 1; i <= 12; i++) {
            cleverPush.handleNotificationReceived(new Notification("n" + i, null, "Titel " + i, "Meldung " + i,
                    "https://news.example/meldung-" + i, null, null, new Date(1_700_000_000_000L + i * 60_000L)));
        }
        // from the settings (2001 → 2025)
        PushArchiveActivity archive = Robolectric.buildActivity(PushArchiveActivity.class,
                new Intent(app(), PushArchiveActivity.class).putExtra("startCode", 2001)).setup().get();
        RecyclerView list = archive.findViewById(R.id.archiveRecyclerView);
        // The first page holds ten of the twelve entries.
        await(() -> list.getAdapter().getItemCount() == 10);
        TabLayout tabs = archive.findViewById(R.id.tabLayout);
        // Opened from the settings, the archive selects tab 1 and shows the list.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Scrolling to the last loaded item fetches the next page, the remaining two.
        list.scrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Newest first: position 0 is n12, and the title view shows its message text, not "Titel
        // 12".
        assertEquals("Meldung 12", ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        // Clicking an entry starts the main browser with that entry's URL and finishes the
        // archive.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(archive).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://news.example/meldung-12", opened.getStringExtra("url"));
        assertTrue(archive.isFinishing());
    }

    @Test
    public void readLaterOpensTheReadLaterPageOfTheAppsServer() {
        // The readlater extra selects tab 0 and the web view instead of the list.
        PushArchiveActivity readLater = Robolectric.buildActivity(PushArchiveActivity.class,
                new Intent(app(), PushArchiveActivity.class).putExtra("readlater", true)).setup().get();
        WebView page = readLater.findViewById(R.id.readLaterWebView);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(0, ((TabLayout) readLater.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // The read-later page is loaded from the app's own base URL.
        assertEquals(BaseClass.getInstance().buildBaseUrl("/spaeter-lesen"), shadowOf(page).getLastLoadedUrl());
    }
}
