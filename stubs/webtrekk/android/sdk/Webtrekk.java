// Stand-in for the Webtrekk / Mapp Intelligence SDK, which no registry serves: keeps the user's
// opt-out (stored in SharedPreferences once init has a context) and turns each tracked page view or
// action into one request per track id, with its parameters. The requests stay queued in memory:
// no outside host is called.
package webtrekk.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import webtrekk.android.sdk.events.ActionEvent;
import webtrekk.android.sdk.events.PageViewEvent;

public final class Webtrekk {

    private static final String PREFS = "webtrekk";
    private static final String KEY_OPT_OUT = "optOut";
    private static final Webtrekk INSTANCE = new Webtrekk();

    private Context application;
    private SharedPreferences preferences;
    private WebtrekkConfiguration configuration;
    /** null until optOut is called or init reads the stored value. */
    private Boolean optOut;
    private final List<Map<String, String>> pendingRequests = new ArrayList<>();

    private Webtrekk() {
    }

    public static Webtrekk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, WebtrekkConfiguration configuration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application != null && application != app) {
            // Another application (a new Robolectric test): its state starts fresh.
            optOut = null;
            pendingRequests.clear();
        }
        application = app;
        this.configuration = configuration;
        preferences = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (optOut == null) {
            optOut = preferences.getBoolean(KEY_OPT_OUT, false);
        } else {
            // An answer given before init is kept.
            preferences.edit().putBoolean(KEY_OPT_OUT, optOut).apply();
        }
    }

    /**
     * @param value           true: the user opts out of tracking; false: tracking is allowed
     * @param sendCurrentData when opting out, whether requests already queued may still go out;
     *                        otherwise they are dropped
     */
    public synchronized void optOut(boolean value, boolean sendCurrentData) {
        optOut = value;
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_OPT_OUT, value).apply();
        }
        if (value && !sendCurrentData) {
            pendingRequests.clear();
        }
    }

    public synchronized boolean hasOptOut() {
        return optOut != null && optOut;
    }

    public synchronized void trackPage(PageViewEvent event) {
        queue("page", event.getName(), "pageCategory.", event.getPageParameters().getPageCategory());
    }

    public synchronized void trackAction(ActionEvent event) {
        queue("action", event.getName(), "customParameter.", event.getEventParameters().getCustomParameters());
    }

    private void queue(String type, String name, String parameterPrefix, Map<Integer, String> parameters) {
        if (configuration == null) {
            throw new IllegalStateException("Webtrekk ist nicht initialisiert");
        }
        if (hasOptOut()) {
            return;
        }
        for (String trackId : configuration.trackIds) {
            Map<String, String> request = new LinkedHashMap<>();
            request.put("trackDomain", configuration.trackDomain);
            request.put("trackId", trackId);
            request.put("type", type);
            request.put("name", name);
            for (Map.Entry<Integer, String> parameter : parameters.entrySet()) {
                request.put(parameterPrefix + parameter.getKey(), parameter.getValue());
            }
            pendingRequests.add(Collections.unmodifiableMap(request));
        }
    }

    /** The requests queued so far, oldest first (for tests). */
    public synchronized List<Map<String, String>> getPendingRequests() {
        return new ArrayList<>(pendingRequests);
    }
}
