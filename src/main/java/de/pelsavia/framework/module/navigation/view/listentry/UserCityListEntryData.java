package de.pelsavia.framework.module.navigation.view.listentry;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.navigation.menu.MenuActionType;
import de.pelsavia.framework.utility.SharedPrefsController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own city ("Mein Ort"), set by the web page or the city selection. A menu entry of
 * type UserCityListEntry shows it: its title and a link to the city's page.
 */
public class UserCityListEntryData {

    /**
     * Holds one city at most: each save replaces the stored one.
     */
    private static final String PREFS_KEY = "USER_CITY";

    public String id;
    public String title;
    public ListEntryAction action;

    private UserCityListEntryData(String id, String title, String url) {
        this.id = id;
        this.title = title;
        // The city's link is always a WebView action, so MenuUrlMatcher can match it against the
        // current page.
        this.action = new ListEntryAction(MenuActionType.WebView, url);
    }

    public static boolean exists() {
        // Parses the stored value on every call. Unreadable JSON counts as no city.
        return get() != null;
    }

    /**
     * @return the stored city, null when none is stored
     */
    public static UserCityListEntryData get() {
        String stored = SharedPrefsController.getInstance().readValue(PREFS_KEY);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            // Missing fields become empty strings. For example, {"title":"X"} gives an empty id
            // and url.
            return new UserCityListEntryData(json.optString("id", ""), json.optString("title", ""), json.optString("url", ""));
        } catch (JSONException e) {
            Logger.getLogger(UserCityListEntryData.class).error(e);
            return null;
        }
    }

    public static void save(String id, String title, String url) {
        try {
            JSONObject json = new JSONObject().put("id", id).put("title", title).put("url", url);
            SharedPrefsController.getInstance().writeValue(PREFS_KEY, json.toString());
        } catch (JSONException e) {
            // If building the JSON fails, nothing is written and any earlier city stays.
            Logger.getLogger(UserCityListEntryData.class).error(e);
        }
    }

    public static void clear() {
        // Stores null under the key. get() treats a null read as no city.
        SharedPrefsController.getInstance().writeValue(PREFS_KEY, null);
    }
}
