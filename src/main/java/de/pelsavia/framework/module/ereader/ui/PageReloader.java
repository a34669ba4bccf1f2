/*
 * Reloads the reader's current page: it deletes the cached image and PDF, clears Glide's memory
 * and disk caches, and has the current page view render the page again. Nothing happens unless
 * check finds the reader and its context, descriptors, layers and creator present.
 */
package de.pelsavia.framework.module.ereader.ui;

import android.content.Context;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.nativeApi.PageView;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.SystemInterface;
import de.pelsavia.webapp.ka.news.R;

import java.io.File;

import needle.Needle;

/**
 * Lädt die aktuelle Seite neu
 */
public class PageReloader extends BasicClass {

    void doReload(final Ereader ereader) {
        getLogger().debug("doReload");

        if (!check(ereader)) {
            getLogger().error("Konnte keinen Reload durchführen");
            return;
        }

        ereader.showProgressBar(100);

        final int page = ereader.getCurrentPage();
        final Context mApp = ereader.getContext();

        SystemInterface.showToast(mApp, mApp.getResources().getString(R.string.reload_page_toast_message), Toast.LENGTH_SHORT);


        final PageView mPageView = ereader.getCurrentPageView();

        //lösche das Bild und die Pdf Datei

            EpaperDirFactory epaperDir = new EpaperDirFactory(mApp);
            final int epaperId = ereader.getEpaperId();

            // File.delete returns false when the file is absent or cannot be removed. These
            // results are only logged, so a missing file does not stop the reload.
            final boolean imageExists = epaperDir.getEpaperCacheFile(epaperId, page).delete();
            final boolean pdfExists = epaperDir.getEpaperPdf(epaperId, page).delete();

            getLogger().debug("pdfDeleted: " + pdfExists + ", jpgDeleted: " + imageExists);

            // Old resources are released and the preview is shown before the caches are cleared
            // and the page is set again.
            mPageView.releaseResources();
            mPageView.setPreviewBackgroundBitmap();
            // Glide permits clearMemory only on the main thread and clearDiskCache only off it,
            // hence the two threads. setPdfPage below does not wait for either.
            Needle.onMainThread().execute(() -> {
                Glide.get(mApp.getApplicationContext()).clearMemory();
            });
            Needle.onBackgroundThread().execute(() -> {
                Glide.get(mApp.getApplicationContext()).clearDiskCache();
            });

            mPageView.setPdfPage();


    }

    private boolean check(Ereader ereader) {
        return ereader != null && ereader.getContext() != null
                && ereader.getCurrentPageDescriptor() != null
                && ereader.getEreaderLayers() != null
                && ereader.getCreator() != null
                && ereader.getDescriptorMap() != null;
    }

    /**
     * Deletes the folder at the given path; a null or empty path does nothing.
     */
    private void deletePreview(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return;
        }
        FileSystemHelper fileSystemHelper = new FileSystemHelper();

        fileSystemHelper.deleteFolder(new File(imagePath));
    }
}
