package de.pelsavia.framework.utility.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import de.pelsavia.webapp.ka.news.R;

public class AlertDialogHandler {

    /**
     * Only static helpers; not meant to be instantiated.
     */
    private AlertDialogHandler() {

    }

    /**
     * Baut einen Alert-Dialog mit Titel, Text, einem Button und einer Event-Methode
     * @param context
     * @param title
     * @param text
     * @param positiveBtn
     * @param eventHandler
     * @return
     */
    public static AlertDialog getSimpleAlertDialog(Context context, String title, String text, String positiveBtn,
                                                       DialogInterface.OnClickListener eventHandler) {
        return getExtendedAlertDialog(context, title, text, positiveBtn, null, eventHandler, null);
    }


    /**
     * Holt sich einen Alert-Dialog mit Button oder Zwei Buttons
     * @param context
     * @param title
     * @param text
     * @param firstBtnTitle
     * @param secondBtnTitle
     * @param firstEventHandler
     * @param secondEventHandler
     * @return
     */
    public static AlertDialog getExtendedAlertDialog(Context context, String title, String text, String firstBtnTitle, String secondBtnTitle,
                                                         DialogInterface.OnClickListener firstEventHandler, DialogInterface.OnClickListener secondEventHandler) {

        // The builder is null when context is null, so a null context fails at setTitle below.
        AlertDialog.Builder bld = new UiHelperClass().getAlertDialogBuilder(context, R.style.Theme_MaterialDialog);

        bld.setTitle(title);
        bld.setMessage(text);
        // With a second title or handler, the first button moves to the negative slot and the
        // second takes the positive slot; otherwise the single button is positive.
        if (secondBtnTitle != null || secondEventHandler != null) {
            bld.setNegativeButton(firstBtnTitle, firstEventHandler);
            bld.setPositiveButton(secondBtnTitle, secondEventHandler);
        }
        else {
            bld.setPositiveButton(firstBtnTitle, firstEventHandler);
        }


        AlertDialog alert = bld.create();
        setTextColorOnDialogButtons(alert);

        return alert;
    }


    /**
     * Ändert Material1 - die Farbe der Buttons im Dialog zu einer eigenen Farbe
     * @param alert
     */
    public static void setTextColorOnDialogButtons(AlertDialog alert) {
        if (alert == null) {
            return;
        }

        // Buttons exist only once the dialog is shown, so coloring is deferred to the show
        // listener; this replaces any show listener set earlier.
        alert.setOnShowListener(arg0 -> {
            // Loops over the button constants from neutral to positive, which also covers
            // negative; missing buttons are skipped.
            for (int i = DialogInterface.BUTTON_NEUTRAL; i <= DialogInterface.BUTTON_POSITIVE; i++) {
                Button butNeutral = alert.getButton(i);
                if (butNeutral != null) {
                    butNeutral.setTextColor(new UiHelperClass().getColor(alert.getContext(), R.color.mainColor));
                }
            }
        });
    }


}
