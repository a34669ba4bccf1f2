package de.pelsavia.framework.core.config.models;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * The typed parts of the app config (the same JSON that FcmsProperties holds flat), read with Gson.
 * Sections missing in the JSON keep their empty defaults.
 */
public class FcmsConfig {

    /**
     * Starts as an all-default config, so get() never returns null, even before initialize().
     * Volatile makes a swapped instance visible to every thread.
     */
    private static volatile FcmsConfig instance = new FcmsConfig();

    public WelcomeScreen welcomeScreen = new WelcomeScreen();
    public Mainbrowser mainbrowser = new Mainbrowser();
    public Imprint imprint = new Imprint();
    public CleverPush cleverPush = new CleverPush();
    public Navigation navigation = new Navigation();
    public OnBoarding onBoarding = new OnBoarding();

    public static class Mainbrowser {
        public boolean loadingAnimation;
    }

    public static class Imprint {
        public String content;
    }

    public static class CleverPush {
        public List<CleverPushSetting> settings;
    }

    public static class Navigation {
        /**
         * This default keeps mainBrowserMenuBottom present when the JSON gives navigation without
         * it.
         */
        public Menu mainBrowserMenuBottom = new Menu();
    }

    public static class Menu {
        /** Entries keyed by their position ("0", "1", ...). */
        public Map<String, MenuItem> items;
    }

    public static class OnBoarding {
        public List<Municipality> municipalityList;
    }

    /**
     * Reads the config JSON; throws on text that is not a JSON object, leaving the previous config.
     */
    public static void initialize(String json) {
        // Gson returns null for empty text. A section given as JSON null replaces its default with
        // null.
        FcmsConfig config = new Gson().fromJson(json, FcmsConfig.class);
        if (config == null) {
            throw new IllegalArgumentException("Keine Config: " + json);
        }
        instance = config;
    }

    public static FcmsConfig get() {
        return instance;
    }
}
