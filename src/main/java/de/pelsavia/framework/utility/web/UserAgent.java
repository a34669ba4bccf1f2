package de.pelsavia.framework.utility.web;

import android.os.Build;

/**
 * The user agent the app's web views and requests send: the one of the system's web view, taken
 * once at start (BaseClass.init).
 */
public class UserAgent {

    private static UserAgent instance;

    private String defaultUserAgent;

    private UserAgent() {
    }

    /**
     * Synchronized so two first calls on different threads cannot create two instances holding
     * different agents.
     */
    public static synchronized UserAgent getInstance() {
        if (instance == null) {
            instance = new UserAgent();
        }
        return instance;
    }

    public void setDefaultUserAgent(String userAgent) {
        this.defaultUserAgent = userAgent;
    }

    /**
     * @return the web view's user agent, or the system's HTTP agent when none was set
     */
    public String getUserAgent() {
        // An empty agent counts as not set. The fallback property "http.agent" may itself be null,
        // and open() then sends no User-Agent header.
        if (defaultUserAgent == null || defaultUserAgent.isEmpty()) {
            return System.getProperty("http.agent");
        }
        return defaultUserAgent;
    }

    /**
     * @return maker and model, e.g. "Google Pixel 7"
     */
    public String getModelName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Keeps the maker from appearing twice, ignoring case: maker "acme", model "ACME One"
        // gives "ACME One"; maker "acme", model "One" gives "Acme One". An empty maker always
        // matches, so the result is the model alone.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
