package de.pelsavia.framework.module.settings;

import static de.pelsavia.webapp.ka.news.TestUi.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import de.pelsavia.framework.core.app.GlobalState;
import de.pelsavia.framework.core.config.AndroidConfigDirFactory;
import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.core.config.models.FcmsConfig;
import de.pelsavia.webapp.ka.news.StandinApplication;
import de.pelsavia.webapp.ka.news.TestUi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.backend.Backend;

/**
 * Shared steps of the settings tests: the config as the start loads it (edited first), the network
 * state, a logged-in customer, screens started as the app starts them, their entries and taps.
 */
final class SettingsTests {

    private SettingsTests() {
    }

    interface Edit {
        void apply(JSONObject config) throws Exception;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Loads the stand-in's config, changed by edit (null: as served). */
    static void loadConfig(Edit edit) throws Exception {
        // A fresh parse, so an edit never changes the served config.
        JSONObject config = new JSONObject(StandinApplication.config());
        if (edit != null) {
            edit.apply(config);
        }
        // Set in memory and stored as properties, both as the start does, from the same edited
        // text.
        FcmsConfig.initialize(config.toString());
        new AndroidConfigDirFactory().storeConfigToProperties(FcmsProperties.getInstance(), config.toString());
    }

    static void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline; online is a connected Wi-Fi.
        shadowOf(manager).setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A logged-in customer with the data (session cookie for the native calls). */
    static Backend.Account login(Backend backend, String login, JSONObject data) {
        Backend.Account account = backend.addAccount(login, "geheim123", data);
        // The session cookie on the backend's https address carries the session on native calls;
        // the logged flag is set too.
        CookieManager.getInstance().setCookie("https://" + backend.baseUrl(),
                Backend.SESSION_COOKIE + "=" + backend.startSession(login));
        GlobalState.getInstance().setLogged(true);
        return account;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The class is set on the intent, so a started intent can be opened as that type.
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    /** @return the next activity the screen started (waits for it) */
    static Intent next(Activity screen) {
        Intent[] next = new Intent[1];
        // Each call takes the next started activity off the queue; it is never returned twice.
        await("started activity", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the web view was asked to load the URL. */
    static void awaitLoaded(WebView webView, String url) {
        await("page " + url, () -> url.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    static String className(Intent intent) {
        // Null for intents without a component, like mail and store intents.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    }

    /** Titles of the entries, categories included, in screen order. */
    static List<String> titles(PreferenceGroup group) {
        List<String> titles = new ArrayList<>();
        // Depth first: a group's title comes before its children's.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            titles.add(String.valueOf(preference.getTitle()));
            if (preference instanceof PreferenceGroup) {
                titles.addAll(titles((PreferenceGroup) preference));
            }
        }
        return titles;
    }

    static Preference find(PreferenceActivity screen, String title) {
        PreferenceScreen root = screen.getPreferenceScreen();
        // The root adapter lists categories' children too; the first entry with the title wins,
        // and none found fails the test.
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            Object item = root.getRootAdapter().getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                return (Preference) item;
            }
        }
        throw new AssertionError("Kein Eintrag " + title);
    }

    /** A finger's tap on the shown row of the entry with the title. */
    static void tap(PreferenceActivity screen, String title) {
        Preference preference = find(screen, title);
        ListView list = screen.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows position first visible + i; only a row on screen can be tapped.
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == preference) {
                TestUi.tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("Keine Zeile " + title);
    }

    /** A tap on the entry with the title in the screen's list. */
    static Preference click(PreferenceActivity screen, String title) {
        Preference preference = find(screen, title);
        PreferenceScreen root = screen.getPreferenceScreen();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == preference) {
                // Goes through the screen's own click handling with the adapter position and no
                // view.
                root.onItemClick(screen.getListView(), null, i, i);
            }
        }
        return preference;
    }
}
