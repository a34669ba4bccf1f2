package de.pelsavia.framework.module.reminder;

import android.content.Context;

import de.pelsavia.framework.core.config.FcmsProperties;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.SharedPrefsController;

import java.util.concurrent.TimeUnit;

/**
 * The reminder to rate the app: with config "reminder" on, it counts the app's starts and shows
 * the dialog at the "reminder.appStarts"-th. "Rate" and "Cancel" end the reminder; "Later" starts
 * the count again, and then also "reminder.remindMeDays" days (if configured) have to pass.
 */
public class ReminderController extends BasicClass {

    static final String TITLE = "Gefällt Ihnen die App?";
    static final String MESSAGE = "Wir freuen uns über Ihre Bewertung im Google Play Store.";
    static final String BUTTON_RATE = "Jetzt bewerten";
    static final String BUTTON_FORGET = "Später erinnern";
    static final String BUTTON_CANCEL = "Nein, danke";

    private static final String PREFS_REMINDER_OFF = "REMINDER_OFF";
    private static final String PREFS_REMIND_ME = "REMINDER_REMIND_ME";

    /**
     * Counts this start and shows the reminder when it is due.
     *
     * @param context an activity (the dialog is shown on it)
     * @return true when the reminder was shown
     */
    public boolean start(Context context) {
        FcmsProperties properties = FcmsProperties.getInstance();
        // Checked before counting, so starts are not counted while the feature is off, the user
        // turned the reminder off or a reminder is showing.
        if (!properties.getBool("reminder") || isReminderOff() || Layouthandler.isReminderShown()) {
            return false;
        }
        // Counted before the threshold check: with appStarts 5, the dialog is due on the 5th start
        // and on every start after it until the count is reset.
        int starts = AppStartCounter.increment();
        Integer startsNeeded = properties.getInt("reminder.appStarts");
        // Without a configured "reminder.appStarts" the dialog is never shown.
        if (startsNeeded == null || starts < startsNeeded) {
            return false;
        }
        Integer days = properties.getInt("reminder.remindMeDays");
        // Example: remindMeDays 3 waits until 3 * 86,400,000 = 259,200,000 ms have passed since
        // Timer.setTime(); without a noted time getTime() is 0 and the wait counts as over.
        if (isRemindMeMode() && days != null
                && System.currentTimeMillis() - Timer.getTime() < TimeUnit.DAYS.toMillis(days)) {
            return false;
        }
        getLogger().debug("Zeige Bewertungs-Erinnerung nach " + starts + " Starts");
        Layouthandler layouthandler = new Layouthandler(context);
        layouthandler.setTitleAndMessage(TITLE, MESSAGE);
        layouthandler.createButtons(BUTTON_RATE, BUTTON_FORGET, BUTTON_CANCEL);
        layouthandler.showReminderDialog();
        return true;
    }

    /**
     * @param on false: the reminder is never shown again
     */
    public static void toogleReminder(boolean on) {
        // Stored inverted, as "off": toogleReminder(false) writes "true".
        SharedPrefsController.getInstance().writeValue(PREFS_REMINDER_OFF, String.valueOf(!on));
    }

    /**
     * @param remindMe true after the user asked to be reminded later
     */
    public static void setRemindMeMode(boolean remindMe) {
        SharedPrefsController.getInstance().writeValue(PREFS_REMIND_ME, String.valueOf(remindMe));
    }

    private static boolean isReminderOff() {
        return Boolean.parseBoolean(SharedPrefsController.getInstance().readValue(PREFS_REMINDER_OFF));
    }

    private static boolean isRemindMeMode() {
        // A missing value parses as false, so remind-me mode is off until set.
        return Boolean.parseBoolean(SharedPrefsController.getInstance().readValue(PREFS_REMIND_ME));
    }
}
