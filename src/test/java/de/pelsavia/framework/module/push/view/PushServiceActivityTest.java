/*
 * Tests the push settings screen and the page for one group against the backend's push calls, with
 * Robolectric running the Android side. setUp seeds three top-level services, one tree with id 7
 * and one service whose last argument is 7. Each test opens a screen with open, finds rows by
 * title with find and taps them with click, and all three helpers work through the root adapter's
 * flat list. Subscriptions are read back from push after waiting, and reopening a screen shows
 * whether the checked state is rebuilt from the backend.
 */
package de.pelsavia.framework.module.push.view;

import static de.pelsavia.framework.module.push.PushTests.TOKEN;
import static de.pelsavia.framework.module.push.PushTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.module.push.PushTests;
import de.pelsavia.webapp.ka.news.StandinApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.PushCalls;

/**
 * Push settings (2010) and a group's page (2016), built from the back end's services; switches
 * subscribe and unsubscribe the device, the customer topic the logged-in customer.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceActivityTest {

    /**
     * The application's backend, so calls made by the screens can be read back here.
     */
    private final Backend backend = StandinApplication.backend();
    /**
     * Push calls with setUp's entries added; tests add services and read subscriptions through it.
     */
    private PushCalls push;

    @Before
    public void setUp() throws Exception {
        PushTests.loadConfig(null);
        PushTests.storeToken(TOKEN);
        PushTests.network(true);
        // Starts logged out, so the customer-topic switch in the third test is first disabled.
        GlobalState.getInstance().setLogged(false);
        // The expected order in the first test follows the fourth argument from high to low (30,
        // 20, 10, 5), so Eilmeldungen comes first and Stadtteile last. Durlach's last argument is
        // the tree's id 7, so it shows only on the group's page.
        push = backend.push()
                .addService(new PushCalls.Service(1, "Polizei", "Meldungen der Polizei", 10, null))
                .addService(new PushCalls.Service(2, "Eilmeldungen", "Das Wichtigste sofort", 30, null))
                .addService(new PushCalls.Service(3, "Sport", "Ergebnisse", 20, null))
                .addTree(new PushCalls.Tree(7, "Stadtteile", 5, null))
                .addService(new PushCalls.Service(8, "Durlach", "Aus Durlach", 1, 7));
    }

    @Test
    public void servicesSortedSwitchesSubscribeAndGroupsOpenTheirPage() throws Exception {
        PushServiceActivity screen = open(PushServiceActivity.class, new Intent());
        assertEquals(Arrays.asList("Eilmeldungen", "Sport", "Polizei", "Stadtteile"), titles(screen));

        // Tapping Polizei (id 1) and Eilmeldungen (id 2) subscribes both; a second tap on
        // Eilmeldungen unsubscribes it and leaves [1].
        click(screen, find(screen, "Polizei"));
        click(screen, find(screen, "Eilmeldungen"));
        await(() -> push.subscribed(TOKEN, PushCalls.PUSH_SERVICE).size() == 2);
        click(screen, find(screen, "Eilmeldungen"));
        await(() -> push.subscribed(TOKEN, PushCalls.PUSH_SERVICE).equals(Collections.singletonList(1)));

        // A new screen must restore the checked state from the backend, not from the earlier
        // screen.
        PushServiceActivity again = open(PushServiceActivity.class, new Intent());
        assertTrue(((CheckBoxPreference) find(again, "Polizei")).isChecked());
        assertFalse(((CheckBoxPreference) find(again, "Eilmeldungen")).isChecked());

        // A group row starts a sub-page instead of toggling; its intent is passed to open
        // unchanged, so the sub-page gets the same extras.
        click(again, find(again, "Stadtteile"));
        Intent subPage = shadowOf(again).getNextStartedActivity();
        assertEquals(PushServiceSubActivity.class.getName(), subPage.getComponent().getClassName());
        PushServiceSubActivity group = open(PushServiceSubActivity.class, subPage);
        assertEquals("Stadtteile", group.getTitle().toString());
        assertEquals(Collections.singletonList("Durlach"), titles(group));
    }

    @Test
    public void servicesWithTheSameSortAreAllListed() throws Exception {
        // Verkehr has the same sort value as Polizei (10); neither is dropped, so 4 + 1 = 5
        // titles.
        push.addService(new PushCalls.Service(4, "Verkehr", "Staus und Sperrungen", 10, null));
        List<String> titles = titles(open(PushServiceActivity.class, new Intent()));
        assertEquals(5, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("Polizei", "Verkehr")));
    }

    @Test
    public void customerTopicSwitchWorksForTheLoggedInCustomerOnly() throws Exception {
        // This is what puts the customer-topic switch on the screen; it is found by its key, which
        // titles never lists.
        push.offerCustomerTopic();
        PushServiceActivity loggedOut = open(PushServiceActivity.class, new Intent());
        assertFalse(loggedOut.findPreference("pushservices_setting_switch_customertopics").isEnabled());

        // Log in, then open a new screen, because the switch's enabled state is checked on a fresh
        // screen.
        PushTests.login(backend, "erika");
        PushServiceActivity screen = open(PushServiceActivity.class, new Intent());
        Preference customerTopic = screen.findPreference("pushservices_setting_switch_customertopics");
        assertTrue(customerTopic.isEnabled());
        click(screen, customerTopic);
        await(() -> push.hasCustomerTopic("erika"));
        assertEquals("Sie sind angemeldet.", screen.findPreference("pushservices_setting_logpref_customertopics").getSummary());
    }

    /**
     * Sets the intent's class to type against the test app, runs setup, then waits until at least
     * one titled entry is present, because the entries appear only after the services load.
     */
    private static <T extends PreferenceActivity> T open(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent.setClass(PushTests.app(), type)).setup().get();
        await(() -> !titles(screen).isEmpty());
        return screen;
    }

    /** Titles of the service and group entries (those with a title that are no categories). */
    private static List<String> titles(PreferenceActivity screen) {
        // Filled depth-first from the root screen by collect.
        List<String> titles = new ArrayList<>();
        collect(screen.getPreferenceScreen(), titles);
        return titles;
    }

    /**
     * Categories are descended into and not listed themselves. An entry with a key is skipped, so
     * the customer-topic switch never counts as a service.
     */
    private static void collect(PreferenceGroup group, List<String> titles) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                collect((PreferenceGroup) preference, titles);
            } else if (preference.getTitle() != null && preference.getKey() == null) {
                titles.add(preference.getTitle().toString());
            }
        }
    }

    /**
     * Walks the root adapter, which holds categories and their entries in display order. The first
     * entry with that title wins, and no match fails the test.
     */
    private static Preference find(PreferenceActivity screen, String title) {
        PreferenceScreen root = screen.getPreferenceScreen();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            Object item = root.getRootAdapter().getItem(i);
            if (item instanceof Preference && ((Preference) item).getTitle() != null
                    && title.equals(((Preference) item).getTitle().toString())) {
                return (Preference) item;
            }
        }
        throw new AssertionError("Kein Eintrag " + title);
    }

    /** A tap on the entry in the screen's list. */
    private static void click(PreferenceActivity screen, Preference preference) {
        // Matches the entry by identity and passes its position as both position and id to
        // onItemClick, the same path a tap on the list takes.
        PreferenceScreen root = screen.getPreferenceScreen();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == preference) {
                root.onItemClick(screen.getListView(), null, i, i);
                return;
            }
        }
        // Fails for an entry that is not in this screen's root list, such as an entry on a group's
        // sub-page.
        throw new AssertionError("Nicht in der Liste: " + preference.getTitle());
    }
}
