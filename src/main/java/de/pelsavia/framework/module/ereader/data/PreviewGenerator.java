package de.pelsavia.framework.module.ereader.data;

import android.content.Context;

import de.pelsavia.framework.module.ereader.ui.Loader;
import de.pelsavia.framework.module.push.autodownload.IOnReadyCallback;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import java.io.File;

/**
 * Für das Erzeugen des Previewbilds
 */
public class PreviewGenerator extends BasicClass {

    /**
     * Lädt das Bild von der gegebenen URL, speichert es lokal auf dem Gerät und legt es
     * zusätzlich als Base64-String in einer Datei ab. Läuft im aufrufenden Thread.
     * @param url URL, über die das Bild herunter geladen werden kann
     * @param file Datei, unter der das ePaperCover gespeichert wird
     */
    public void generateBlocking(Context context, String url, File file, int ePaperId, Loader loader, IOnReadyCallback callback) {
        // Without a URL or file, no task runs, but the callback is still fired so a waiting caller
        // can continue.
        if (url != null && file != null) {
            (new PreviewGeneratorTask(context, url, file, loader, ePaperId, callback)).run();
        } else {
            this.getLogger().panic("Konnte kein Preview generieren, da Initialisierung fehlschlug.");
            callback.previewReady();
        }
    }

    /**
     * Same work as generateBlocking but on its own thread and without a callback; the caller
     * returns at once.
     */
    public void generate(Context context, String url, File file, int ePaperId, Loader loader) {
        if (url != null && file != null) {
            PreviewGeneratorTask previewGeneratorTask = new PreviewGeneratorTask(context, url, file, loader, ePaperId, null);
            // Thread initialisieren und starten
            Thread thread = new Thread(previewGeneratorTask);
            thread.start();
        } else {
            this.getLogger().panic("Konnte kein Preview generieren, da Initialisierung fehlschlug.");
        }
    }

    /**
     *  Task, der dafür sorgt, dass das ePaper-Cover lokal im Dateisystem gespeichert wird
     */
    class PreviewGeneratorTask implements Runnable {

        /** Kontext, wird für die Ermittlung der Verzeichnisse benötigt */
        private final Context context;
        /** URL aus der das Preview geladen werden soll */
        private String url = null;
        /** File, unter dem der Name des Previewbildes gespeichert werden kann */
        private File preview = null;
        /** Instanz des Ladebalkens, über den User Feedback bekommt */
        private Loader loader = null;
        /** ePaperId der aktuell dargestellten Ausgabe */
        private int ePaperId;
        /** Name des Previewbildes */
        private String nameOfPreview = "";

        /** Callback, das nach Abschluss aufgerufen wird ({@link IOnReadyCallback#previewReady()}) */
        private IOnReadyCallback callback = null;

        PreviewGeneratorTask(Context context, String url, File preview, Loader loader, int ePaperId, IOnReadyCallback callback) {
            this.context = context;
            this.url = url;
            this.preview = preview;
            this.loader = loader;
            this.ePaperId = ePaperId;
            // The file name of preview is reused as the download name inside the epaper data path,
            // so both must refer to the same file.
            this.nameOfPreview = preview.getName();
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Bild in das entsprechende Verzeichnis speichern
                new HttpRequest().getFile(
                        this.url,
                        new EpaperDirFactory(this.context).getEpaperDataPath(this.ePaperId),
                        this.nameOfPreview,
                        null,
                        null
                );
            } catch (Exception e) {
                PreviewGenerator.this.getLogger().error("Fehler beim Erstellen des Previewbildes.");
                PreviewGenerator.this.getLogger().error(e);
            }
            // das gerade heruntergeladene File soll als Base64-String in einem File abgespeichert werden
            new FileSystemHelper().saveFileAsBase64EncodedString(this.preview, new EpaperDirFactory(this.context).getPreviewStringFile(this.ePaperId));
            // Nutzer informieren
            if (this.loader != null) {
                this.loader.showToastToUser();
            }
            // The callback is fired in every case, including a failed download, so waiting callers
            // are never blocked.
            if (this.callback != null) {
                this.callback.previewReady();
            }
        }
    }
}
