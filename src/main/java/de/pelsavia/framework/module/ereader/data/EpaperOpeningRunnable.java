package de.pelsavia.framework.module.ereader.data;

import android.content.Context;

import de.pelsavia.framework.module.ereader.activity.EreaderActivity;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.UtilsMap;
import de.pelsavia.webapp.ka.news.R;

/**
 * Opens an e-paper in the reader (on a thread of its own): takes the saved issue, else loads its
 * JSON from the back end, loads the page previews and hands the issue to the reader. When that
 * fails the activity is told; after stop() nothing more is handed on.
 */
public class EpaperOpeningRunnable extends BasicClass implements Runnable {

    private final Ereader ereader;
    private final int epaperId;
    private final EreaderActivity activity;
    /**
     * volatile because stop() and getStatus() are called on other threads than the one that runs
     * run().
     */
    private volatile boolean finished = false;
    private volatile boolean stopped = false;

    public EpaperOpeningRunnable(Ereader ereader, int epaperId, EreaderActivity activity) {
        this.ereader = ereader;
        this.epaperId = epaperId;
        this.activity = activity;
    }

    @Override
    public void run() {
        Context context = activity.getApplicationContext();
        Epaper epaper = null;
        try {
            if (new EpaperLoader().isLocalAvailable(epaperId)) {
                // A saved issue is read from its JSON on disk; if load() fails, the issue counts
                // as not opened and the activity is told.
                epaper = new Epaper(epaperId, new FileSystemHelper().readStringFromFile(new EpaperDirFactory(context).getEpaperJson(epaperId)));
                if (!epaper.load()) {
                    epaper = null;
                }
            } else {
                epaper = new EpaperDownloader().start(context, epaperId, null);
                // Once stopped, the previews are not loaded, since nothing is handed on anyway.
                if (epaper != null && !stopped) {
                    EpaperDownloader.downloadThumbs(context, epaperId, UtilsMap.getMapValuesAsList(epaper.getEpaperData().getThumbUrl()));
                }
            }
        } catch (Exception e) {
            getLogger().error(e);
            epaper = null;
        }
        // Checked after the loading, so a stop during a download drops the issue without reporting
        // a failure.
        if (stopped) {
            return;
        }
        if (epaper == null) {
            activity.onDownloadFailed(context.getString(R.string.open_ePaper_error_not_from_disk));
            return;
        }
        ereader.setEpaperId(epaperId);
        ereader.setCreator(new EpaperCreator(epaper));
        ereader.openEreader();
        // Set only after the reader has the issue; it stays false after a failure or a stop.
        finished = true;
    }

    /**
     * @return true once the issue is handed to the reader
     */
    public boolean getStatus() {
        return finished;
    }

    /**
     * Cancels the opening: what is loaded so far is not handed on.
     */
    public void stop() {
        stopped = true;
    }
}
