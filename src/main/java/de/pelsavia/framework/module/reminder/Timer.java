package de.pelsavia.framework.module.reminder;

import de.pelsavia.framework.utility.SharedPrefsController;

/**
 * When the user last asked to be reminded later of the rating.
 */
public class Timer {

    private static final String PREFS_KEY = "REMINDER_TIME";

    private Timer() {
    }

    /**
     * Notes the present time.
     */
    public static void setTime() {
        // Wall-clock time: moving the device clock shortens or lengthens the wait.
        SharedPrefsController.getInstance().writeValue(PREFS_KEY, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * @return the noted time (ms), 0 if none was noted
     */
    public static long getTime() {
        String time = SharedPrefsController.getInstance().readValue(PREFS_KEY);
        try {
            // A missing or unparsable value gives 0, which makes any wait count as over.
            return time == null ? 0 : Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
