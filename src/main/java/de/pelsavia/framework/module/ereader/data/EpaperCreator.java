/*
 * Manages the on-disk files of one Epaper: page PDF downloads, checks for missing PDFs, render
 * tasks for pages without a cached JPEG, size checks on PDFs and rendered images, and preview
 * images. Page loops run from 1 to the page count in the Epaper's EpaperData, so the Epaper must
 * be loaded first. PDF and cache paths come from EpaperDirFactory. The downloads map is the shared
 * state, and getRemainingPdfs and stopPdfDownloader both lock this object so that starting and
 * stopping downloads never interleave.
 */
package de.pelsavia.framework.module.ereader.data;

import android.content.Context;
import android.text.TextUtils;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.module.ereader.nativeApi.PageDescriptor;
import de.pelsavia.framework.module.ereader.render.RenderTask;
import de.pelsavia.framework.module.ereader.render.RenderTaskCallback;
import de.pelsavia.framework.module.ereader.ui.Ereader;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.FileSystemHelper;
import de.pelsavia.framework.utility.ICallback;
import de.pelsavia.framework.utility.ThreadFactory;
import de.pelsavia.framework.utility.Weaver;
import de.pelsavia.framework.utility.web.webservice.HttpRequest;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import needle.Needle;

public class EpaperCreator extends BasicClass {
    private Epaper ePaper;
    /**
     * Maps each started download thread to its task. Entries leave only when stopPdfDownloader
     * clears the map, so finished threads stay here but count as not alive.
     */
    private Map<Thread, PdfDownloadTask> downloads = new HashMap<Thread, PdfDownloadTask>();

    public EpaperCreator(Epaper epaper) {
        ePaper = epaper;
    }

    /**
     * Download the given PDF on a background thread, retrying until the file is complete
     */
    public void storeCurrentPdf(String pdfUrl, String destDir, int pdfId, PdfPageDownloadCallback pdfDownloadCallback, ICallback callback) {
        // The File found by retryPdfDownload is dropped here, so the caller gets neither a return
        // value nor a thread handle from this method.
        new ThreadFactory().trigger(() -> {
            try {
                retryPdfDownload(pdfUrl, destDir, pdfId, pdfDownloadCallback, callback);
            } catch (Exception e) {
                getLogger().error(e);
            }
        });
    }

    /**
     * Tries again after 200 ms while the result still has a ".temp" extension or does not
     * exist, with no retry limit. The File object of the last attempt is returned. Only an
     * InterruptedException from the sleep ends a stuck loop, and
     * storeCurrentPdf then logs it.
     */
    private File retryPdfDownload(String pdfUrl, String destDir, int pdfId, PdfPageDownloadCallback pdfDownloadCallback, ICallback callback) throws InterruptedException {
        File pdfFile = new HttpRequest().getPdfFile(pdfUrl, destDir, pdfId, pdfDownloadCallback, callback);
        Logger.getLogger(EpaperCreator.class).debug("::retryPdfDownload -> new HttpRequest().getPdfFile(), page: " + pdfId + ", file name: " + pdfFile.getName() + ", exists: " + pdfFile.exists());
        while (new FileSystemHelper().isFileExtensionMatching(pdfFile, ".temp") || !pdfFile.exists()) {
            Thread.sleep(200l);
            // Each retry builds a new HttpRequest with the same arguments and the same callbacks.
            pdfFile = new HttpRequest().getPdfFile(pdfUrl, destDir, pdfId, pdfDownloadCallback, callback);
        }
        return pdfFile;
    }

    /**
     * Download all the other PDFs of the ePaper.
     */
    public synchronized void getRemainingPdfs(Ereader ereader, String ausgabeId, int activePage, int pageChangeFlag) {
        // Without an Ereader there is no context for the PDF check, so the call is logged and
        // ignored.
        if (ereader == null) {
            getLogger().panic("Konnte keinen Download der anderen PDFs anstoßen, da ereader == null");
            return;
        }

        // One download at a time: a second one would find the first one's pages in progress,
        // end at once and remove the download notification.
        for (Thread running : downloads.keySet()) {
            if (running.isAlive()) {
                return;
            }
        }

        // Starts a new download thread only when at least one page PDF is missing.
        if (!checkPdfs(ereader.getContext())) {
            PdfDownloadTask downloader = new PdfDownloadTask(ereader, ausgabeId, activePage, pageChangeFlag);
            Thread thread = new ThreadFactory().trigger(downloader);
            // Stored under its thread so that the next call sees it alive and returns early, and
            // so that stopPdfDownloader can stop and interrupt it.
            downloads.put(thread, downloader);
        }
    }

    /**
     * Check if all the PDFs of the ePaper are already downloaded.
     */
    public boolean checkPdfs(Context context) {
        EpaperDirFactory dirFactory = new EpaperDirFactory(context);

        // The page count is the number of pageList keys, and pages are taken as numbered 1 to that
        // count. With zero pages the loop is skipped and true is returned.
        int pageCount = getEpaper().getEpaperData().getPageListIndex();
        boolean allPdfsLoaded = true;
        for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {

            // Stops at the first missing page: with 12 pages and page 3 absent, pages 4 to 12 are
            // not checked.
            if (!pdfExists(context, pageNumber)) {
                allPdfsLoaded = false;
                break;
            }
        }
        getLogger().debug("::checkPdfs -> allPdfsLoaded: " + allPdfsLoaded);
        return allPdfsLoaded;
    }

    public void startRendering(RenderTaskCallback callback, Context context, Map<Integer, PageDescriptor> descriptors, ICallback pageCountCallback) {
        // Runs on a Needle background thread. renderCount starts at the page count and loses one
        // for each page whose PDF is missing or whose JPEG is not cached yet, so it ends as the
        // number of pages already rendered.
        Needle.onBackgroundThread().execute(() -> {
            EpaperDirFactory dirFactory = new EpaperDirFactory(context);
            String cacheDir = dirFactory.getEpaperCacheDir(getEpaper().getId());
            int pageCount = getEpaper().getEpaperData().getPageListIndex();
            int renderCount = pageCount;
            for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
                if (pdfExists(context, pageNumber)) {
                    // Only the JPEG's existence is checked here, not the size test that isRendered
                    // applies. The cache dir string must end with a separator, because the page
                    // number is appended directly.
                    boolean isRendered = new File(cacheDir + pageNumber + ".jpg").exists();
                    if (!isRendered) {
                        renderCount--;
                    }
                    getLogger().verbose("::startRendering -> cache file for page " + pageNumber + " exists: " + isRendered);
                    if(!isRendered) {
                        String pdfFilePath = new EpaperDirFactory(context).getEpaperPdfDir(getEpaper().getId()) + pageNumber + ".pdf";
                        // The descriptors map must hold an entry for every page that gets queued.
                        // Otherwise setUri throws on a null descriptor, the remaining pages are
                        // skipped and no progress is reported.
                        PageDescriptor pd = descriptors.get(pageNumber);
                        pd.setUri(pdfFilePath);
                        Weaver.add(new RenderTask(getEpaper().getId(), callback, pd, context));
                    }
                } else {
                    renderCount--;
                }
            }
            // Example: 10 pages, with 2 PDFs missing and 3 more pages not rendered, leave
            // renderCount 5, giving 50. With zero pages, 0/0 is NaN and the cast yields 0. The
            // value is reported before the queued tasks finish.
            float progress = (float) renderCount / (float) pageCount;
            int progressValue = (int) (progress * 100);
            getLogger().debug("::startRendering, renderCount / pageCount -> " + renderCount + " / " + pageCount + "=" + progress + "(" + progressValue + "%)");
            pageCountCallback.notify(progressValue);
        });
    }

    /**
     * Judges a cached page image by its size. A missing file counts as not rendered and is left
     * alone, and an empty file counts as not rendered and is deleted. Otherwise the size in KB
     * must exceed a target taken from the PDF size, or the file counts as a failed render and is
     * deleted.
     */
    private boolean isRendered(int pageNumber, String pdfFile, File cacheFile) {
        boolean cacheFileExists = cacheFile.exists();
        boolean isRendered = false;
        boolean deleteRenderFile = true;

        if (!cacheFileExists) {
            getLogger().info("::isRendered, Seite " + pageNumber + " -> Datei existiert nicht. Pfad: " + cacheFile.getAbsolutePath());
            deleteRenderFile = false;
        } else {
            if (cacheFile.length() == 0) {
                getLogger().info("::isRendered, Seite " + pageNumber + " -> Datei ist leer und wird gelöscht. Pfad: " + cacheFile.getAbsolutePath());
            } else {
                // The target is 30 KB when no PDF path is given or the PDF is under 1 KB, a fifth
                // of the PDF size otherwise, and 300 KB for PDFs over 2000 KB. For example, an 800
                // KB PDF needs more than 160 KB, and a 3000 KB PDF needs more than 300 KB.
                long targetKb = 30;
                long pdfKb = 0;
                if (pdfFile != null) {
                    pdfKb = new File(pdfFile).length() / 1024;
                    if (pdfKb > 0) {
                        targetKb = pdfKb / 5;
                    }
                }

                if (pdfKb > 2000) {
                    targetKb = 300;
                }

                long cacheKb = 0;
                if (cacheFile.exists()) {
                    cacheKb = cacheFile.length() / 1024;
                }

                if (cacheKb < targetKb) {
                    getLogger().info("::isRendered, Seite " + pageNumber + " -> " + cacheKb + " KB. Kleiner als " + targetKb
                            + " KB. Renderingfehler wahrscheinlich, daher wird die Seite als nicht gerendert gewertet und gelöscht.");
                } else if (cacheKb > 0) {
                    getLogger().info("::isRendered, Seite " + pageNumber + ": \n" + "Cache=" + cacheKb + " KB, \nPdf = " + pdfKb
                            + "KB, \nCache : Pdf = " + (cacheKb / (float) pdfKb) + " : 1");
                }

                // The comparison is strict, so an image exactly at the target, or one under 1 KB
                // that rounds to 0, counts as not rendered and is deleted.
                isRendered = cacheKb > targetKb;

                deleteRenderFile = !isRendered;
            }
        }

        if (deleteRenderFile) {
            boolean success = cacheFile.delete();
            if (!success && cacheFile.exists()) {
                getLogger().error("::isRendered -> Seite " + pageNumber + " konnte nicht gelöscht werden.");
            }
        }

        return isRendered;
    }

    public boolean isRendered(PageDescriptor descriptor) {
        boolean isRendered;
        try {
            // Any exception while reading the descriptor's page, URI or image path is logged and
            // counts as not rendered.
            isRendered = isRendered(descriptor.getPage(), descriptor.getUri(), new File(descriptor.imagePaths().path()));
        } catch (Exception e) {
            getLogger().error(e);
            isRendered = false;
        }
        return isRendered;
    }

    public boolean isRendered(Context context, int pageNumber, String pdfFile) {
        return isRendered(pageNumber, pdfFile, new EpaperDirFactory(context).getEpaperCacheFile(getEpaper().getId(), pageNumber));
    }

    public static boolean validatePdf(File file) {
        boolean result = true;
        String line, allLines = "";

        try {
	        // A missing or empty file skips every check and returns true. An exception while
	        // reading is logged and leaves the result as it stood.
	        if (file.exists() && file.length() > 0l) {
	        	RandomAccessFile raf = new RandomAccessFile(file, "r");
        		// Seeking to the final byte means readLine yields either an empty string, when the
        		// file ends with a line break, or just that last byte. So the check passes for a
        		// trailing line break or a final 'F' as in "%%EOF", and fails for any other last
        		// byte.
        		raf.seek(raf.length() - 1);
        		line = raf.readLine();
        		
	        	if (!TextUtils.isEmpty(line)) {
	        		if (!"%%EOF".equals(line) && !"F".equals(line) && !"0a".equals(line.substring(Math.max((line.length()-2), 0))) ) {
	        			result = false;
	        		}
	        	}

	        	if (!result) {
	        		Logger.getLogger(EpaperCreator.class).info("Last line of " + file.getName() + " is INVALID: \nLine content:'" + line + "'");
	        	} else {
		        	//additional check
		        	raf.seek(raf.length() - 2);
		            // Get the line upto /n or /r
		        	allLines = raf.readLine() + "'\n'" + line;
		        	Logger.getLogger(EpaperCreator.class).verbose("Last line of " + file.getName() + " is VALID: \nLast 2 lines:---\n'" + allLines + "'\n---]");
	        	}
	        }
        } catch(Exception ex) {
        	Logger.getLogger(EpaperCreator.class).error(ex);
        }
		
        return result;
    }

    /**
     * Stop all the download threads
     */
    public synchronized void stopPdfDownloader() {
        if (downloads == null) {
            getLogger().error("Konnte PDF-Downloader nicht stoppen");
            return;
        }

        try {
            for (Map.Entry<Thread, PdfDownloadTask> entry : downloads.entrySet()) {
                Thread t = entry.getKey();
                PdfDownloadTask task = entry.getValue();
                // Each task is told to stop and its thread is interrupted; clearing afterwards
                // lets getRemainingPdfs start a new download. An exception midway skips the clear
                // and leaves the remaining entries in the map.
                task.stop();
                t.interrupt();
            }
            downloads.clear();
        } catch (Exception e) {
            getLogger().error(e);
        }
    }

    /**
     * Return an existing preview image or thumbnail of the ePaper.
     * If none exists, generate the preview in the background from the thumbnail of the first page and return null.
     */
    public static File ensurePreviewImage(Context context, Integer issueId) {
        EpaperDirFactory dirFactory = new EpaperDirFactory(context);
        File previewFile = dirFactory.getPreviewImage(issueId);
        File previewWatchdog = dirFactory.getPreviewStringFile(issueId);
        File thumbnailFile = dirFactory.getEpaperThumbnail(issueId, 1);

        // Returns whichever of the three files doesAnyExist reports. Null means none exists yet
        // and a preview is being generated in the background, so callers must ask again later.
        File existingPreview = new FileSystemHelper().doesAnyExist(previewFile, previewWatchdog, thumbnailFile);

        if (existingPreview == null) {

            Needle.onBackgroundThread().execute(() -> {
                Epaper epaper;
                File jsonFile = dirFactory.getEpaperJson(issueId);
                // The cached issue JSON is used when it is present and parseable; otherwise the
                // issue is fetched through EpaperDownloader.
                if (new FileSystemHelper().doesFileExist(jsonFile)) {
                    epaper = new Epaper(issueId, new FileSystemHelper().readStringFromFile(jsonFile));
                    if (!epaper.load()) {
                        epaper = null;
                    }
                } else {
                    epaper = null;
                }

                if (epaper == null) {
                    epaper = new EpaperDownloader().start(context, issueId, null);
                }

                // load() runs again here on whichever Epaper was obtained, so an issue read from
                // the JSON file is parsed twice. The preview is built only when page 1 has a
                // thumbnail URL.
                if (epaper != null && epaper.load() && epaper.getEpaperData() != null) {
                    if (epaper.getEpaperData().getThumbUrl().containsKey(1)) {
                        new PreviewGenerator().generate(context, epaper.getEpaperData().getThumbUrl().get(1), dirFactory.getPreviewImage(issueId), issueId, null);
                    }
                }
            });
        }
        return existingPreview;
    }


    public void clearTempFiles(File fileDir) {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        // Removes the ".temp" files that retryPdfDownload treats as unfinished downloads.
        fileSystemHelper.deleteFilesInDirMatchingFileExtension(fileDir, ".temp");
    }

    public Epaper getEpaper() {
        return ePaper;
    }

    public boolean pdfExists(Context context, int pdfNumber) {
        EpaperDirFactory dirFactory = new EpaperDirFactory(context);

        File pdfFile = dirFactory.getEpaperPdf(getEpaper().getId(), pdfNumber);
        // A zero-length file counts as missing, so checkPdfs and startRendering treat it like an
        // absent page.
        boolean exists = pdfFile.exists() && pdfFile.length() > 0;

        return exists;
    }

    public int getRenderProgress(Context context) {
        EpaperDirFactory dirFactory = new EpaperDirFactory(context);
        String cacheDir = dirFactory.getEpaperCacheDir(getEpaper().getId());
        File cacheFolder = new File(cacheDir);
        int pageCount = getEpaper().getEpaperData().getPageListIndex();
        // Counts every entry in the cache folder, not only page images, and uses 0 when the folder
        // cannot be listed. For example, 8 files for 20 pages gives 40.
        int imageCount = cacheFolder.listFiles() != null ? cacheFolder.listFiles().length : 0;
        int progress = (int) (((float) imageCount / (float) pageCount) * 100);
        getLogger().debug("::getRenderProgress -> " + progress + "%");
        return progress;
    }
}
