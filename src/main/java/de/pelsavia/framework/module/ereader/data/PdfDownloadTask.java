package de.pelsavia.framework.module.ereader.data;

import de.pelsavia.framework.module.brochure.BrochureDownloader;
import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.ui.DownloadNotification;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class PdfDownloadTask extends BasicClass implements Runnable {

    /** Aktuell anzuzeigende Seite */
	private int current = 0;

    /** Zuletzt anzuzeigende Seite*/
	private int last = 0;

    private TreeMap<Integer, String> pdfUrls = null;

	private String pathOfPdf = "";

    private int idOfNotification = 0;

    private boolean wasThreadStopped = false;

    /** Notification für den Download-Fortschritt */
    private DownloadNotification downloadNotification = null;

    /** Hilfsvariable als Schalter die steuert wann eine Notification aktualisiert wird, in Anzahl Dokumente */
    private int counter = 5;

	private Ereader ereader;

    public PdfDownloadTask(Ereader ereader, String pathOfPdf, int current, int last) {
        this.ereader = ereader;
        this.pdfUrls = ereader.getCreator().getEpaper().getEpaperData().getPdfUrl();
        this.pathOfPdf = pathOfPdf;
        this.current = current;
        this.last = last;
        this.idOfNotification = ereader.getEpaperId();
    }

    /**
     * Erschafft die Progress-Notification. Es kann jeweils nur eine Notification geben.
     * Der Parameter counter hilft die Notification nur alle fünf Dokumente zu aktualisieren um nicht zu viele neue Notifications anzeigen
     * zu müssen.
     * @param actualProgress aktuelle im Download befindliche Seite
     * @param maxProgress maximale Anzahl an Seiten (100%)
     */
    private void makeProgressNotification(int actualProgress, int maxProgress) {
        if (this.downloadNotification == null) {
            this.downloadNotification = new DownloadNotification(this.ereader.getContext());
            this.downloadNotification
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("Lade PDF für " + this.ereader.getCreator().getEpaper().getEpaperData().getEdition())
                    .setContentText("Download-Prozess läuft")
                    .setTicker("")
                    .setPendingIntent(SystemInterface.getPendingIntentToResumeToActivity(this.ereader.getActivity(), EreaderActivity.class))
                    .setMaxProgress(100)
                    .setProgress(this.counter)
                    .setId(this.idOfNotification)
                    .adjust(this.ereader.getContext());
        }
        // Notification nur bei jedem fünften Dokument aktualisieren
        if (actualProgress == this.counter && this.counter <= maxProgress) {
            this.downloadNotification.setProgress(this.counter).setMaxProgress(maxProgress).adjust(this.ereader.getContext());
            this.counter += 5;
        }
    }

	@Override
	public void run() {
        this.getLogger().debug("#######  PdfDownloadTask.run");
        // Sind bereits alle PDFs vorhanden?
        if (this.ereader.getCreator().checkPdfs(this.ereader.getContext())) {
			return;
		}
        // A call with 0/0 only creates the notification, because counter starts at 5 and never
        // matches 0.
        this.makeProgressNotification(0, 0);
		this.ereader.getLoader().init(this.ereader.getActivity());
		this.ereader.getLoader().setDownloadProgress(0);
		File pdfsFolder = new File(this.pathOfPdf);
		new FileSystemHelper().mkdirs(pdfsFolder);
		// The download starts at the current page so the visible page arrives first.
		ArrayList<Integer> ids = this.getPdfIds(this.current, this.last);
		for (Integer pdfId : ids) {
			this.downloadPage(pdfsFolder, pdfId);
		}
        // The notification is removed before the completeness check, so it also disappears when
        // pages are still missing.
        SystemInterface.cancelNotification(this.ereader.getActivity(), this.idOfNotification);
        // Prüfen ob ALLE PDFs vorhanden sind
		if(!this.ereader.getCreator().checkPdfs(this.ereader.getContext())) {
            if (!this.wasThreadStopped) {
                // Es fehlen noch pdfs
                this.getLogger().error("Es fehlen noch PDFs");
            }
		} else {
            // Cache files are only rendered once all PDFs are present.
            this.ereader.renderMissingCacheFiles();
        }
        int epaperId = this.ereader.getEpaperId();
        // Path zu den PDFs in den Sharedpreferences speichern
        if (!this.wasThreadStopped) {
            EpaperDirFactory factory = new EpaperDirFactory(this.ereader.getContext());
            String pagePath = factory.getEpaperBasePath(epaperId);
            SharedPrefsController.getInstance().writeEpaperPath(epaperId, pagePath);
        }
        // Generiere das Preview (in eigenem Thread)
        if (!this.wasThreadStopped) {
            PreviewGenerator previewGenerator = new PreviewGenerator();
            previewGenerator.generate(
                    this.ereader.getContext(),
                    this.ereader.getCreator().getEpaper().getEpaperData()
                            .getThumbUrl()
                            .get(1),
                    new EpaperDirFactory(this.ereader.getContext()).getPreviewImage(epaperId),
                    epaperId,
                    this.ereader.getLoader()
            );
        }
        if (!this.wasThreadStopped) {
            // Hole die Brochures
            BrochureDownloader brochureDownloader = new BrochureDownloader();
            brochureDownloader.load(this.ereader.getContext(), this.ereader.getBrochures(), this.ereader);
        }
	}

    /**
     * Läd mit Hilfe der übergeben Parameter das PDF der angegebenen Seite in das angegebenen File und führt eine Progressanzeige durch
     * @param pdfsFolder Ordner unter dem die PDFs gespeichert werden
     * @param i Seite, für die das PDF gedownloaded werden soll
     */
    private void downloadPage(File pdfsFolder, int i) {
        if (!this.wasThreadStopped) {
            this.refreshDownloadProgress();

            File pdfFile = new File(pdfsFolder, i + ".pdf");
            // Gibt es das PDF schon?
            if (!pdfFile.exists() || pdfFile.length() == 0) {
                try {
                    // prüfen, ob Thread gestoppt wurde
                    if (!this.wasThreadStopped) {
                        this.getLogger().debug("::downloadPage -> new HttpRequest().getPdfFile(), page: " + i);
                        new HttpRequest().getPdfFile(this.pdfUrls.get(i), pdfsFolder.getAbsolutePath(), i, this.ereader, output -> {
                            this.ereader.onPdfPageDownloaded(i);
                        });
                    }
                } catch (Exception e) {
                    this.getLogger().error(e);
                }
            }
        }
    }

    /**
     * Berechnet anhand bereits im Dateisystem vorhandener PDF-Dateien den aktuellen Fortschritt und passt den in der Loader-Klasse
     * hinterlegten Wert an. Gibt zudem Feedback als Notification.
     * Notifications werden mit Hilfe eines internen Zählers nur alle X Dokumente gesetzt (siehe makeProgressNotification)
     */
    private void refreshDownloadProgress() {
        int filesAmount = new FileSystemHelper().getFileNumberInDir(this.pathOfPdf);
        int amount = this.pdfUrls.size();
        // Share of existing files among all page URLs, e.g. 12 files of 48 URLs gives 0.25 and
        // progress 25. Other files in the folder count as well.
        float valueBetween0And1 = (float)filesAmount / (float)amount;
        this.ereader.getLoader().setDownloadProgress((int)(valueBetween0And1 * 100));
        this.makeProgressNotification(filesAmount, amount);
    }

	/**
	 * Order runs from current to last, then pages 1 up to current-1, e.g. current 3, last 5 gives
	 * 3,4,5,1,2.
	 */
	private ArrayList<Integer> getPdfIds(int current, int last) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = current; i <= last; i++) {
			ids.add(i);
		}
		if (current > 1) {
			for (int i = 1; i < current; i++) {
				ids.add(i);
			}
		}
		return ids;
	}

    /**
     * Only sets a flag; a page download already in progress finishes, and later pages are skipped.
     */
    void stop() {
        SystemInterface.cancelNotification(this.ereader.getContext(), this.idOfNotification);
        // Not volatile, so a stop from another thread may be seen late by the running loop.
        this.wasThreadStopped = true;
    }

}
