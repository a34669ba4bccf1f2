/*
 * The task checks that the page's PDF file exists, then reuses the cache image if one is there.
 * Otherwise render() draws page 0 into a bitmap, writes it as a JPEG to a temporary file and
 * renames that file onto the cache path. The callback is posted only when an image file exists at
 * the end. A missing PDF, a missing size, an exception or a failed rename ends the task with a log
 * entry or silently, with no callback at all.
 */
package de.pelsavia.framework.module.ereader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.artifex.mupdf.fitz.AndroidDrawDevice;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;

import de.pelsavia.framework.module.ereader.data.EpaperDirFactory;
import de.pelsavia.framework.module.ereader.nativeApi.MuPDFSettings;
import de.pelsavia.framework.module.ereader.nativeApi.PageDescriptor;
import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.utility.BasicClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Renders a page's PDF (the descriptor's URI, page 0) to its cache image
 * (EpaperDirFactory.getEpaperCacheFile), sized by MuPDFSettings.getBackgroundSize; queued on the
 * Weaver. The callback gets the image's path on the main thread. An image already there is not
 * rendered again.
 */
public class RenderTask extends BasicClass implements Runnable {

    /** High enough for EpaperCreator.isRendered, which judges the image by its size. */
    private static final int JPEG_QUALITY = 90;

    private final int epaperId;
    private final RenderTaskCallback callback;
    private final PageDescriptor descriptor;
    private final Context context;

    public RenderTask(int epaperId, RenderTaskCallback callback, PageDescriptor descriptor, Context context) {
        this.epaperId = epaperId;
        this.callback = callback;
        this.descriptor = descriptor;
        // Only the application context is kept, so a queued task holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        int page = descriptor.getPage();
        String pdfPath = descriptor.getUri();
        // A missing path or a path that is not a file ends the task after logging; the caller is
        // never told.
        if (TextUtils.isEmpty(pdfPath) || !new File(pdfPath).isFile()) {
            getLogger().error("::run -> kein PDF für Seite " + page + ": " + pdfPath);
            return;
        }
        File image = new EpaperDirFactory(context).getEpaperCacheFile(epaperId, page);
        // Only the file's existence is checked; an image already there is handed on whatever its
        // size.
        if (!image.isFile()) {
            if (!render(pdfPath, image)) {
                return;
            }
        }
        String path = image.getAbsolutePath();
        // The callback is optional. When present it runs later on the main thread, through Poster,
        // with the page and path captured here.
        if (callback != null) {
            Poster.post(() -> callback.onPdfRendered(page, path));
        }
    }

    private boolean render(String pdfPath, File image) {
        MuPDFSettings settings = MuPDFSettings.getInstance();
        // On a null size, the display metrics are set and the size is asked for once more; if it
        // is still null, nothing is rendered.
        Point size = settings.getBackgroundSize(settings.getRenderQuality(), descriptor);
        if (size == null) {
            settings.setDisplayMetrics();
            size = settings.getBackgroundSize(settings.getRenderQuality(), descriptor);
        }
        if (size == null) {
            return false;
        }
        Document document = null;
        Bitmap bitmap = null;
        File temp = null;
        try {
            document = Document.openDocument(pdfPath);
            Page pdfPage = document.loadPage(0);
            Rect bounds = pdfPage.getBounds();
            // Each axis is scaled separately from PDF points to pixels. For example, a 600x800
            // page and a size of 1200x1600 give 2 and 2, so the bitmap takes exactly the size from
            // the settings.
            bitmap = AndroidDrawDevice.drawPage(pdfPage, new Matrix(size.x / (bounds.x1 - bounds.x0), size.y / (bounds.y1 - bounds.y0)));
            File dir = image.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // a name of its own, since two tasks may render the same page at once
            temp = File.createTempFile("page" + descriptor.getPage() + "-", ".temp", dir);
            // The stream is closed before the rename, so the JPEG is complete when it takes the
            // cache name.
            try (OutputStream out = new FileOutputStream(temp)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            // The rename's result is the outcome; if it is false, run posts no callback.
            return temp.renameTo(image);
        } catch (Exception e) {
            getLogger().error(e);
            return false;
        } finally {
            // After a successful rename the temporary file is gone, so this deletes only leftovers
            // from a failure.
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (document != null) {
                document.destroy();
            }
        }
    }
}
