/*
 * Shows a date picker dialog for a web view and returns the chosen day to the page's JavaScript.
 * show builds the dialog on the main thread, bounds it to the start and end values and jumps to
 * the starting date. The positive button is rewired so the dialog closes only when the picked
 * day's timestamp equals one of the given timestamps; otherwise a toast is shown. sendResult then
 * loads a JavaScript call carrying that Unix time.
 */
package de.pelsavia.framework.module.datepicker;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.pelsavia.framework.module.mainbrowser.skeleton.FcmsBrowser;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.BuildInfo;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.web.JavaScriptInvoke;
import de.pelsavia.webapp.ka.news.R;

import java.util.Calendar;
import java.util.TimeZone;

public class DatePicker extends BasicClass {


    /**
     * Zeigt den Datepicker an
     */
    public void show(FcmsBrowser webView, DatePickerValues datePickerValues) {

        // Without a web view there is no context or resources, so the problem is logged and no
        // dialog appears.
        if (webView == null) {
            getLogger().panic("Es konnte kein Datepicker erstellt werden, da webView == null");
            return;
        }

        final Resources resources = webView.getResources();

        // Building the dialog inside a main-thread post lets show be called from any thread.
        new Handler(Looper.getMainLooper()).post(() -> {

            // The listener and the zero date are placeholders; the real date is set by
            // setCurrentDate below.
            DatePickerDialog datePickerDialog = new DatePickerDialog(webView.getContext(), R.style.MaterialDatepicker, null, 0, 0, 0);
            final android.widget.DatePicker datePicker = datePickerDialog.getDatePicker();

            // Hide CalendarView
            if (new BuildInfo().getAndroidVersion() < 21) {
                datePicker.getCalendarView().setVisibility(View.GONE);
            }

            // setMaxDate and setMinDate take epoch milliseconds, so the end and start values must
            // be in that unit.
            datePicker.setMaxDate(datePickerValues.getEnd());
            datePicker.setMinDate(datePickerValues.getStart());
            setCurrentDate(datePicker, datePickerValues.getStartingDate());

            // Datepicker Titel setzen
            datePickerDialog.setTitle(resources.getString(R.string.datepicker_title));

            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.datepicker_negative_button), (dialog, which) -> datePickerDialog.dismiss()); // negatives Button

            // DatePicker anzeigen lassen
            datePickerDialog.setOnShowListener(arg0 -> {

                // The positive button only exists once the dialog is shown, which is why it is set
                // up here; setting its click listener replaces the dialog's own handler, so it no
                // longer dismisses by itself.
                final Button button = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                // Positives Button
                button.setText(resources.getString(R.string.datepicker_ok_button));
                button.setOnClickListener(v -> {

                    Calendar calendar = Calendar.getInstance();
                    // Year, month and day are taken in a fixed time zone with hour, minute and
                    // second zeroed, so the same picked day always gives the same instant;
                    // milliseconds are left as Calendar.getInstance set them.
                    calendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    // Exact equality: a timestamp for the same day at another hour does not count
                    // as available.
                    if (isEpaperAvailable(Converter.getUnixTime(calendar.getTimeInMillis()), datePickerValues.getTimeStamps())) {
                        sendResult(webView, Converter.getUnixTime(calendar.getTimeInMillis()));
                        datePickerDialog.dismiss();
                    } else {
                        SystemInterface.showToast(webView.getContext(), resources.getString(R.string.datepicker_error_no_epaper), Toast.LENGTH_SHORT);
                    }
                });
            });

            datePickerDialog.show();
        });


    }


    /**
     * Funktioniert weniger auf "größere" Datensätze
     *
     * @param searchKey Nach diesem Key wird gesucht
     * @param travList  Durchsucht diese Liste nach dem Key
     * @return Kriegt ein boolean zurückgeliefert, ob es den Key schon gibt.
     */
    private boolean isEpaperAvailable(long searchKey, long[] travList) {

        // Cancel if null
        if (travList == null || travList.length == 0) {
            // Null or empty timestamps reject every date.
            return false;
        }

        // Serach if available
        for (long aTravList : travList) {
            if (aTravList == searchKey) {
                return true;
            }
        }

        return false;
    }

    private void setCurrentDate(android.widget.DatePicker datePicker, long startingDate) {

        // Wohin der Datepicker springen soll, muss dem Standartwert nicht übereinstimmen
        Calendar calendar = Calendar.getInstance();
        // Setzen das richtige Datum
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        // startingDate is read as epoch milliseconds in the same fixed zone, and only its year,
        // month and day reach the picker.
        calendar.setTimeInMillis(startingDate);

        // DatePicker steht immer auf dem heutigen Tag. Ausser man setzt es um um festzulegen anderst
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

    }


    /**
     * WebView.loadUrl must run on the main thread, hence the post.
     */
    private void sendResult(final FcmsBrowser webView, final long selectDate) {

        // UI Thread erstellen
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                webView.loadUrl(JavaScriptInvoke.selectDate(String.valueOf(selectDate))); // gibt das gewählte Datum dem JS zurück

            }
        });
    }
}
