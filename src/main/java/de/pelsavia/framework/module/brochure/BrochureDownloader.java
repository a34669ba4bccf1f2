/*
 * Downloads each brochure as an issue of its own: the issue JSON, page previews and page PDFs are
 * fetched, the PDFs are checked, the issue's folder is registered in the shared preferences and
 * its cover is generated. load walks the ids in order on the calling thread. download turns every
 * failure into null, so one bad id only skips that brochure and the rest are still tried.
 */
package de.pelsavia.framework.module.brochure;

import android.content.Context;
import android.graphics.Bitmap;

import de.pelsavia.framework.module.ereader.data.Epaper;
import de.pelsavia.framework.module.ereader.data.EpaperCreator;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.data.EpaperDownloader;
import de.pelsavia.framework.module.ereader.data.PreviewGenerator;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.BitmapUtils;
import de.pelsavia.framework.utility.SharedPrefsController;
import de.pelsavia.framework.utility.UtilsMap;

import java.util.List;

/**
 * Downloads brochures (issues of their own) and saves them on the device like an issue, on the
 * calling thread. The callback gets finished(brochure) per saved brochure, notifyUser when any
 * was saved and taskFinished at the end.
 */
public class BrochureDownloader extends BasicClass {

    public void load(Context context, List<String> issueIds, BrochurePreviewMaker.IBrochurePreviewCallback callback) {
        boolean saved = false;
        // With a null list, no brochure is reported and only taskFinished is called.
        if (issueIds != null) {
            for (String issueId : issueIds) {
                Brochure brochure = download(context, issueId);
                if (brochure != null) {
                    saved = true;
                    callback.finished(brochure);
                }
            }
        }
        // notifyUser comes once, after the loop, and only if at least one brochure was saved.
        if (saved) {
            callback.notifyUser();
        }
        callback.taskFinished();
    }

    /**
     * @return the brochure when all its PDFs are there, else null
     */
    private Brochure download(Context context, String issueId) {
        try {
            // A non-numeric id throws NumberFormatException, which the catch below turns into
            // null.
            int id = Integer.parseInt(issueId);
            // Passing null data makes EpaperDownloader fetch getAndroidConfig itself and store it
            // as epaper.json.
            Epaper epaper = new EpaperDownloader().start(context, id, null);
            if (epaper == null) {
                return null;
            }
            EpaperDownloader.downloadThumbs(context, id, UtilsMap.getMapValuesAsList(epaper.getEpaperData().getThumbUrl()));
            EpaperDownloader.downloadPdfFiles(context, id, UtilsMap.getMapValuesAsList(epaper.getEpaperData().getPdfUrl()));
            if (!new EpaperCreator(epaper).checkPdfs(context)) {
                getLogger().error("Prospekt " + issueId + " ist unvollständig");
                return null;
            }
            EpaperDirFactory dirFactory = new EpaperDirFactory(context);
            // The path is registered only after the PDF check passed, so
            // EpaperLoader.isLocalAvailable treats an incomplete brochure as not saved.
            SharedPrefsController.getInstance().writeEpaperPath(id, dirFactory.getEpaperBasePath(id));
            new PreviewGenerator().generate(context, epaper.getEpaperData().getThumbUrl().get(1), dirFactory.getPreviewImage(id), id, null);
            // The list preview is the downloaded thumbs/1.jpg, and a missing or unreadable file
            // drops the brochure.
            Bitmap preview = new BitmapUtils().getBitmapFromDisk(dirFactory.getEpaperThumbnail(id, 1).getAbsolutePath());
            if (preview == null) {
                return null;
            }
            // The size stays empty because the downloaded data has no size here.
            return new Brochure(issueId, epaper.getEpaperData().getEdition(), epaper.getEpaperData().getDate(), "", preview);
        } catch (Exception e) {
            getLogger().error(e);
            return null;
        }
    }
}
