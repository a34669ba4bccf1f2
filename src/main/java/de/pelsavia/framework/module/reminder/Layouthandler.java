/*
 * Builds a non-cancelable rating-reminder dialog. A caller sets the title and message, creates the
 * buttons, then shows it. The rate button opens the store rating page and turns the reminder off.
 * The forget button resets the app-start counter and timer and switches to remind-me mode. The
 * cancel button turns the reminder off. A static flag records whether a reminder dialog is
 * currently open.
 */
package de.pelsavia.framework.module.reminder;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.pelsavia.framework.module.rating.Rating;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.ui.AlertDialogHandler;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.webapp.ka.news.R;

public class Layouthandler extends BasicClass {
        
    /**
     * Static, so the flag is shared by all instances. Package code reads it through
     * isReminderShown.
     */
    private static boolean isReminderShown = false;
    
    private Context context = null;
    private AlertDialog.Builder builder = null;
    
    public Layouthandler(Context context) {
        // With a null context the builder stays null and init is not run.
        if(context == null) {
            getLogger().panic("Konnte Reminder nicht erstellen. context == null");
            return;
        }
        
        this.context = context;
        
        builder = new UiHelperClass().getAlertDialogBuilder(context, R.style.Theme_MaterialDialog);
        init();
    }
    
    private void init() {
        // Non-cancelable, so the dialog closes only through one of its three buttons, each of
        // which clears the shown flag.
        builder.setCancelable(false);
    }
    
    protected void setTitleAndMessage(String dialogTitle, String dialogMessage) {
        if(dialogTitle == null || dialogMessage == null) {
            getLogger().panic("Konnte Reminder nicht erstellen. title -> "+dialogTitle+"; message -> "+dialogMessage);
            return;
        }
        
        // Empty strings are only logged; they are still set on the dialog, unlike null, which
        // stops here.
        if(dialogTitle.isEmpty() || dialogMessage.isEmpty()) {
            getLogger().error("Ein Dialogstring war leer: title -> " + dialogTitle + "; message -> " + dialogMessage);
        }
        
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);
    }
    
    protected void createButtons(String buttonTextRate, String buttonTextForget, String buttonTextCancel) {
        
        // The rate action sits on the negative button and the cancel action on the positive
        // button. The text for each is passed in by the caller.
        builder.setNegativeButton(buttonTextRate, (dialog, which) -> {
            Rating.openGooglePlayToRate(context);
            hideReminderDialog(dialog);
            ReminderController.toogleReminder(false);
        });

        builder.setNeutralButton(buttonTextForget, (dialog, which) -> {
            hideReminderDialog(dialog);
            AppStartCounter.reset();
            Timer.setTime();
            ReminderController.setRemindMeMode(true);
        });
        
        builder.setPositiveButton(buttonTextCancel, (dialog, which) -> {
            hideReminderDialog(dialog);
            ReminderController.toogleReminder(false);
        });
    }
    
    protected void showReminderDialog() {
        AlertDialog dialog = builder.create();
		AlertDialogHandler.setTextColorOnDialogButtons(dialog);
        dialog.show();
        setReminderShown(true);
    }
    
    private void hideReminderDialog(DialogInterface dialog) {
        dialog.dismiss();
        setReminderShown(false);
    }
    
    private static void setReminderShown(boolean isReminderShown) {
        Layouthandler.isReminderShown = isReminderShown;
    }
    
    static boolean isReminderShown() {
        return Layouthandler.isReminderShown;
    }
    
}
