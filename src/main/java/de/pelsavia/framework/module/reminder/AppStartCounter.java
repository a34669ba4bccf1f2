/*
 * Keeps the rating reminder's start count as a string in shared preferences. get reads it,
 * increment adds one and writes it back, and reset writes 0.
 */
package de.pelsavia.framework.module.reminder;

import de.pelsavia.framework.utility.SharedPrefsController;

/**
 * Counts the app's starts for the rating reminder.
 */
public class AppStartCounter {

    private static final String PREFS_KEY = "REMINDER_APP_STARTS";

    private AppStartCounter() {
    }

    public static int get() {
        String count = SharedPrefsController.getInstance().readValue(PREFS_KEY);
        try {
            // A missing or unparsable value counts as 0, so the next increment stores 1 and
            // returns 1.
            return count == null ? 0 : Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return the starts counted, this one included
     */
    public static int increment() {
        int count = get() + 1;
        SharedPrefsController.getInstance().writeValue(PREFS_KEY, String.valueOf(count));
        return count;
    }

    public static void reset() {
        SharedPrefsController.getInstance().writeValue(PREFS_KEY, String.valueOf(0));
    }
}
