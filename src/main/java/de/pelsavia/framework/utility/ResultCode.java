package de.pelsavia.framework.utility;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen code of an activity (the "from" code of BaseActivity.startActivity), looked up by
 * its class name or, for subclasses, that of the nearest known superclass.
 */
public class ResultCode {

    /** Code of the main browser, also given for unknown activities and null. */
    public static final int MAIN_BROWSER = 2000;

    private static ResultCode instance;

    private final Map<String, Integer> codes = new HashMap<>();

    private ResultCode() {
        // Keys are simple class names, so same-named activities in different packages share a
        // code. 2000 equals MAIN_BROWSER.
        codes.put("MainBrowserActivity", 2000);
        codes.put("MainSettingsActivity", 2001);
        codes.put("ExternalBrowserActivity", 2002);
        codes.put("EreaderActivity", 2003);
        codes.put("BrochureSettingsActivity", 2007);
        codes.put("BookmarkActivity", 2008);
        codes.put("StartUpActivity", 2009);
        codes.put("PushServiceActivity", 2010);
        codes.put("OverviewPageBrowserActivity", 2011);
        codes.put("EpaPageBrowserActivity", 2012);
        codes.put("GalleryActivity", 2013);
        codes.put("PushServiceSubActivity", 2016);
        codes.put("SpaceSettingsActivity", 2019);
        codes.put("WebViewActivity", 2020);
        codes.put("MenuActivity", 2022);
        codes.put("ProfileActivity", 2024);
        codes.put("PushArchiveActivity", 2025);
        codes.put("OnboardingActivity", 2026);
    }

    /**
     * Synchronized so that concurrent first calls build only one table.
     */
    public static synchronized ResultCode getInstance() {
        if (instance == null) {
            instance = new ResultCode();
        }
        return instance;
    }

    public int getResultCode(Activity activity) {
        if (activity == null) {
            return MAIN_BROWSER;
        }
        // The walk starts at the activity's own class and stops before Activity, so a subclass
        // gets the nearest listed code, e.g. an unlisted subclass of EreaderActivity gets 2003.
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            Integer code = codes.get(type.getSimpleName());
            if (code != null) {
                return code;
            }
        }
        return MAIN_BROWSER;
    }
}
