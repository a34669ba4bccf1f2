package de.pelsavia.framework.module.ereader.data;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.ui.DownloadNotification;
import de.pelsavia.framework.module.navigation.view.listentry.ProgressListEntry;
import de.pelsavia.framework.utility.BaseClass;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.ICallbackFromDownload;
import de.pelsavia.framework.utility.Json;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.framework.utility.ui.UiHelperClass;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;
import de.pelsavia.webapp.ka.news.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asynchroner Task zum Speichern eines bestimmten ePapers als vollständiges, ein File großes PDF (nicht seitenweise unterteilt)
 * im Downloadverzeichnis des Gerätes
 */
public class FullPdfDownloadTask extends BasicClass implements Runnable,ICallbackFromDownload {

    /** ePaperId des zu speichernden ePapers
     */
    private int epaperId;

    /** Pfad des Speicherorts */
    private String path = null;

    /** Dateiname des Speicherorts */
    private String fileName = null;

    /** Instanz von EpaperCreator, die sich um das Laden von ePaperId kümmert */
    private EpaperCreator creator = null;

    /** Exception
     */
    private Exception e = null;

    /** Hilfsvariable als Schalter die steuert wann eine Notification angezeigt wird, in Prozent */
    private int counter = 20;

    /** Läuft gerade ein Task? */
    private volatile boolean isRunning = false;

    /** Id des möglichen Notifation, wird immer aus der ePaperId + 1 gebildet */
    private int idOfNotification = 0;

    /** Referenz auf den Kontext. WeakReference verhindert ein Leak
     */
    private final WeakReference<Context> context;

    /** Listeneintrag (als ProgressListEntry), auf dem der Download angezeigt wird
     */
    private ProgressListEntry entry;

    /**
     * Handler für den Main-Thread, notwendig für die Ausführung von Code-Passagen, die Teil des UI sind
     */
    private Handler handler = null;

    /** Notification */
    private DownloadNotification downloadNotification = null;

    /**
     * Sichtbarkeit des Icons vor Beginn des Downloads
     */
    private int iconVisibleState;

    /**
     * Initialisierung
     * @param context Context der Activity, von der aus der Download gestartet wird
     * @param entry RowView auf dem der Download dargestellt wird
     * @param creator Angabe des EpaperCreators, der sich um die Jobs kümmert
     */
    public FullPdfDownloadTask(Context context, ProgressListEntry entry, EpaperCreator creator) {
        this.entry = entry;
        this.creator = creator;
        this.context = new WeakReference<Context>(context);
        // Derived from the ePaper id plus one, so the notification id differs from the one
        // PdfDownloadTask uses for the same ePaper (e.g. ePaper 4711 gives 4712).
        this.idOfNotification = creator.getEpaper().getId() + 1;
        // wichtig, hier muss Main Looper angegeben werden !
        this.handler = new Handler(Looper.getMainLooper());

    }

    @Override
    public void run() {
        // The flag is set before preExecute because download() and the cancel button both read it;
        // clearing it from the UI thread is the only way a running download learns it was
        // cancelled.
        this.isRunning = true;
        this.preExecute();
        this.download();
        // onPostExecute checks isRunning to choose between the cancel path and the success path,
        // so isRunning must only be reset after it returns.
        this.onPostExecute();
        this.isRunning = false;
    }

    /**
     * Wird vor dem Ausführen des eigenlichen Download ausgeführt
     */
    private void preExecute() {
        try {
            // Infos sammeln
            this.epaperId = this.creator.getEpaper().getId();
            this.getLogger().debug("Download für die ePaperId " + this.epaperId + " angefordert");
            Context context = this.context.get();
            if (context != null) {
                // path stays null when the context has already been collected; download and the
                // existence check then work with a null directory.
                this.path = Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + context.getResources().getString(R.string.label_name) + File.separator;
            }
            String fullPdfFileName = SharedPrefsController.getInstance().getFullPdfFileName(this.epaperId);
            // A file name stored in the shared preferences wins; otherwise the name falls back to
            // the id, e.g. 4711 gives "4711.pdf".
            this.fileName =  fullPdfFileName == null ? String.valueOf(this.epaperId) + ".pdf" : fullPdfFileName;
            // UI anpassen
            this.handler.post(() -> {
                View root = this.entry.getRoot();
                UiHelperClass uhc = new UiHelperClass();
                TextView text = root.findViewById(R.id.list_entry_text);
                View icon = root.findViewById(R.id.list_entry_icon);
                // aktuelle Sichtbarkeit zwischenspeichern um den Zustand später wiederherstellen zu können
                this.iconVisibleState = icon.getVisibility();
                ProgressBar bar = root.findViewById(R.id.mProgressbar);
                View button = root.findViewById(R.id.mButton);

                uhc.hide(icon);
                text.setText("");
                text.setText("Fortschritt: ");
                bar.setProgress(0);
                uhc.showView(bar);
                button.setOnClickListener(view -> {
                    // The download reads isRunning and stops.
                    this.isRunning = false;
                    this.onCancelled();
                });
                uhc.showView(button);
            });
        } catch (Exception e) {
            this.getLogger().error(e);
        }
    }

    /**
     * Führt den eigentlichen Download des Files durch
     */
    private void download() {
        Context context = this.context.get();
        // An existing PDF is not downloaded again, and a cancel that arrives before this point
        // skips the request entirely.
        if (!this.doesPdfExist() && this.isRunning) {
            String errorMessage = null;
            try {
                JSONObject json = new HttpRequest().getJson(BaseClass.getInstance().buildBaseUrlHttps(
                        "_fWS/json/epaper/" + String.valueOf(this.epaperId) + "/generateDownload/"));
                if (json != null) {
                    // A missing download URL in the response is treated as "not logged in", so a
                    // user-facing message is shown instead of a download.
                    String downloadUrl = UtilsMap.getString("data", "absolutDownloadUrl", new Json().decode(json.toString()));
                    if (downloadUrl != null) {
                        // isRunning is checked again after the server round trip so a cancel
                        // during the request stops before the file transfer starts.
                        if (this.isRunning) {
                            URL url = new URL(downloadUrl);
                            // This object is passed as the callback, so getFile reports progress
                            // through doProgess and can read isRunning and getThread.
                            new HttpRequest().getFile(url.toString(), this.path, this.fileName, null, this);
                        }
                    } else {
                        errorMessage = this.getMessage(context, R.string.download_pdf_error_user_is_not_logged_in);
                        // Sets e so that onPostExecute does not show the success toast or open the
                        // file.
                        this.e = new Exception();
                    }
                } else {
                    // A null JSON answer leaves e unset, so the success path still checks
                    // doesPdfExist before opening anything.
                    errorMessage = this.getMessage(context, R.string.download_pdf_data_error);
                }
            } catch (IOException e) {
                this.e = e;
                errorMessage = this.getMessage(context, R.string.download_pdf_error_io);
            } catch (Exception e) {
                this.e = e;
                this.getLogger().error(e);
                errorMessage = this.getMessage(context, R.string.download_pdf_error);
            } finally {
                if (errorMessage != null) {
                    // Runs for every error branch. No message is built once the activity has
                    // been collected.
                    SystemInterface.showToast(context, errorMessage, Toast.LENGTH_LONG);
                }
            }
        }
    }

    private String getMessage(Context context, int resId) {
        return context != null ? context.getResources().getString(resId) : null;
    }

    /**
     * Überprüft, ob das PDF gespeichert wurde
     */
    private boolean doesPdfExist() {
        String fullPdfFileName = SharedPrefsController.getInstance().getFullPdfFileName(this.epaperId);
        if (fullPdfFileName != null) {
            // The stored name overrides the one chosen in preExecute, so the existence check and
            // the success toast use the same file name.
            this.fileName = fullPdfFileName;
        }
        return new FileSystemHelper().doesFileExist(this.path, this.fileName);
    }

    /**
     * Wenn der Task regulär beendet wurde
     */
    private void onPostExecute() {
        // wurde der Prozess zwischenzeitlich abgebrochen?
        if (!this.isRunning) {
            // isRunning is false here either after a cancel via the button or after the flag was
            // reset, so the UI and the notification are reset in both cases.
            this.onCancelled();
        } else {
            try {
                this.handler.post(() -> {
                    this.resetUi();
                    this.resetNotifications();
                    Context context = this.context.get();
                    // abschließenden Toast anzeigen und PDF öffnen
                    if (this.e == null && this.doesPdfExist() && context != null) {
                        SystemInterface.showToast(context, "Das PDF " + this.fileName + " liegt unter Download" + File.separator
                                + context.getResources().getString(R.string.label_name) + ".", Toast.LENGTH_LONG);
                        new FileSystemHelper().openPdfFile(context, this.path, this.fileName);
                    }
                });
            } catch (Exception e) {
                this.getLogger().error(e);
            }
        }
    }

    /**
     * Wird durch den Downloader regelmäßig getriggert und erzeugt die Notifications und
     * passt das ProgressItem auf dem Listentry an den aktuellen Stand an.
     * Die Ausführung des Codes auf den UI-Elementen läuft in einem Runnable, das dem UI-Thread's MessageQueue übergeben wird.
     * @param downloadedBytes bereits runtergeladene Bytes
     * @param fileSize Dateigröße in Bytes
     */
    @Override
    public void doProgess(long downloadedBytes, long fileSize) {
        try {
            // Integer percent from bytes, e.g. 3,000,000 of 12,000,000 bytes gives 25. fileSize 0
            // throws ArithmeticException, which is caught and logged.
            final int percent = (int) (downloadedBytes * 100 / fileSize);
            this.handler.post(() -> {
                Context context = this.context.get();
                // The notification is created lazily on the first progress callback and only once
                // per download.
                if (this.downloadNotification == null && context != null) {
                    this.downloadNotification = new DownloadNotification(context);
                    this.downloadNotification
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setContentTitle("Lade PDF für " + this.creator.getEpaper().getEpaperData().getEdition())
                            .setContentText("Download-Prozess läuft")
                            .setTicker("")
                            .setPendingIntent(SystemInterface.getPendingIntentToResumeToActivity((Activity)context, EreaderActivity.class))
                            .setMaxProgress(100)
                            .setProgress(percent)
                            .setId(this.idOfNotification)
                            .adjust(context);
                }
                ProgressBar bar = this.entry.getRoot().findViewById(R.id.mProgressbar);
                bar.setIndeterminate(false);
                bar.setMax(100);
                bar.setProgress(percent);

                // Benachrichtigungen alle 20 Prozent anzeigen
                if (percent == this.counter && this.counter <= 100) {
                    // downloadNotification is still null if the context was gone on creation; the
                    // resulting exception is thrown inside the posted runnable, not caught here.
                    this.downloadNotification.setProgress(this.counter).adjust(context);
                    this.counter += 20;
                }
            });
        } catch (Exception e) {
            this.getLogger().error(e);
        }
    }

    /**
     * Wenn das Ausführen des Tasks abgebrochen wurde
     */
    private void onCancelled() {
        try {
            this.handler.post(() -> {
                this.resetUi();
                this.resetNotifications();
            });
        } catch (Exception e) {
            this.getLogger().error(e);
        }
    }

    /**
     * Stellt den Zustand des ListEntries vor Starten des Downloads wieder her.
     * Die zuvor gespeicherte Sichtbarkeit des Icons wird wiederhergestellt.
     */
    private void resetUi() {
        View root = this.entry.getRoot();
        UiHelperClass uhc = new UiHelperClass();
        // The variable name says button, but the id is the list entry's icon, whose saved
        // visibility is restored here.
        View button = root.findViewById(R.id.list_entry_icon);

        // Icon soll erneut angezeigt werden...
        if (this.iconVisibleState != View.GONE) {
            uhc.showView(button);
        } else {
            uhc.goneView(button);
        }
        // ...und Progressbar und Abbrechen-Button sollen entfernt werden
        ProgressBar bar = root.findViewById(R.id.mProgressbar);
        uhc.hide(bar);
        uhc.hide(root.findViewById(R.id.mButton));
        // Textbeschreibung zurücksetzen
        TextView text = root.findViewById(R.id.list_entry_text);
        text.setText("");
        // Clearing first and then setting the title mirrors preExecute.
        text.setText(this.entry.getTitle());
    }

    /**
     * Stellt den Status der Notifications wieder her
     */
    private void resetNotifications() {
        // Reset to null so the next download builds a new notification instead of updating the
        // cancelled one.
        this.downloadNotification = null;
        SystemInterface.cancelNotification(this.context.get(), this.idOfNotification);
    }

    @Override
    public Thread getThread() {
        // Returns the calling thread, so the value depends on which thread calls this method.
        return Thread.currentThread();
    }

    @Override
    public boolean isRunning() {
        return this.isRunning;
    }
}
