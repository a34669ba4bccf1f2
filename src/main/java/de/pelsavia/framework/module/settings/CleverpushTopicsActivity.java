/*
 * Builds its screen in code rather than from XML: it keeps only the topics from CleverPushService
 * whose parent topic equals the given id, shows each as a non-persisted checkbox seeded from
 * CleverPush's current subscription, and sends every change straight to CleverPushService.
 */
package de.pelsavia.framework.module.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.cleverpush.ChannelTopic;
import com.cleverpush.CleverPush;

import de.pelsavia.framework.core.acitivity.BasePreferenceActivity;
import de.pelsavia.framework.module.push.clever_push.CleverPushService;
import de.pelsavia.webapp.ka.news.R;

/**
 * The CleverPush topics grouped under one topic (extra TOPIC_ID, title TOPIC_NAME), opened from a
 * "list" row of the profile: one switch per topic that subscribes or unsubscribes it at once.
 */
public class CleverpushTopicsActivity extends BasePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this extra no topic passes the filter below, so the screen stays empty.
        String parentTopicId = getIntent().getStringExtra(ProfileActivity.TOPIC_ID);
        String title = getIntent().getStringExtra(ProfileActivity.TOPIC_NAME);
        if (title != null) {
            setTitle(title);
        }

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        for (ChannelTopic topic : CleverPushService.getSubscriptionTopics()) {
            // A topic without a parent is skipped too, since equals(null) is false.
            if (parentTopicId == null || !parentTopicId.equals(topic.getParentTopic())) {
                continue;
            }
            CheckBoxPreference topicSwitch = new CheckBoxPreference(this);
            topicSwitch.setWidgetLayoutResource(R.layout.preference_switch_layout);
            // The state is CleverPush's subscription, not a stored setting.
            topicSwitch.setPersistent(false);
            topicSwitch.setTitle(topic.getName());
            topicSwitch.setChecked(CleverPush.getInstance(this).hasSubscriptionTopic(topic.getId()));
            // The lambda captures this topic, so each switch changes only its own subscription.
            topicSwitch.setOnPreferenceChangeListener((preference, checked) -> {
                if ((Boolean) checked) {
                    CleverPushService.subscribeCleverpushTopic(this, topic.getId());
                } else {
                    CleverPushService.unsubscribeCleverpushTopic(this, topic.getId());
                }
                // Returning true lets the checkbox show the new state; false would keep the old
                // one.
                return true;
            });
            screen.addPreference(topicSwitch);
        }
    }

    @Override
    public void goBack() {
        finish();
    }
}
