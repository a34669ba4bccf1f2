/*
 * Reads the issue id from the input and loads the issue's stored JSON into an Epaper. It then
 * walks pages 1 through getPageListIndex and calls run() on a RenderTask for each page still to be
 * done. A missing id, a missing JSON file or an issue that will not load fails the work. A page
 * that cannot be sized or rendered is only logged while the loop goes on, so the work can succeed
 * with some pages left unrendered.
 */
package de.pelsavia.framework.module.push.autodownload;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.data.Epaper;
import de.pelsavia.framework.module.ereader.data.EpaperData;
import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.nativeApi.PageDescriptor;
import de.pelsavia.framework.module.ereader.render.RenderTask;
import de.pelsavia.framework.module.ereader.ui.ImagePaths;
import de.pelsavia.framework.utility.FileSystemHelper;

import java.io.File;

/**
 * Second step of the background download (after BlockingDownloader, whose output "epaperId" it
 * gets): renders each stored page PDF that has no page image yet, so the reader opens the issue
 * with its pages ready.
 */
public class RenderingWorker extends Worker {

    public RenderingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // -1 marks an input without "epaperId".
        int ePaperId = getInputData().getInt("epaperId", -1);
        Context context = getApplicationContext();
        EpaperDirFactory dirFactory = new EpaperDirFactory(context);
        // The path is built even for -1, but the condition below tests the id first and then skips
        // the file check.
        File json = dirFactory.getEpaperJson(ePaperId);
        if (ePaperId == -1 || !json.isFile()) {
            getLogger().error("Keine gespeicherte Ausgabe zum Rendern: " + ePaperId);
            return Result.failure();
        }
        Epaper epaper = new Epaper(ePaperId, new FileSystemHelper().readStringFromFile(json));
        if (!epaper.load()) {
            getLogger().error("Ausgabe " + ePaperId + " nicht lesbar");
            return Result.failure();
        }
        EpaperData data = epaper.getEpaperData();
        // Page numbers are 1-based and include getPageListIndex itself; a value of 3 visits pages
        // 1, 2 and 3.
        for (int page = 1; page <= data.getPageListIndex(); page++) {
            // Checked before each page, so stopped work ends between pages and reports failure.
            if (isStopped()) {
                return Result.failure();
            }
            File pdf = dirFactory.getEpaperPdf(ePaperId, page);
            // Skips pages without a stored PDF and pages whose cache file already exists, so a
            // rerun renders only what is missing.
            if (!pdf.isFile() || dirFactory.getEpaperCacheFile(ePaperId, page).isFile()) {
                continue;
            }
            try {
                // The PDF size comes from the width and height entries for this page number; a
                // missing or non-numeric entry throws and is caught below.
                PointF size = new PointF(Float.parseFloat(data.getPdfWidth().get(page)), Float.parseFloat(data.getPdfHeight().get(page)));
                ImagePaths imagePaths = new ImagePaths(dirFactory.getEpaperThumbnail(ePaperId, page).getAbsolutePath());
                // run() is called directly rather than handed to an executor.
                new RenderTask(ePaperId, null, new PageDescriptor(pdf.getAbsolutePath(), page, imagePaths, size), context).run();
            } catch (Exception e) {
                // A failed page is logged and skipped; the remaining pages are still tried.
                getLogger().error(e);
            }
        }
        return Result.success();
    }

    private Logger getLogger() {
        return Logger.getLogger(RenderingWorker.class);
    }
}
