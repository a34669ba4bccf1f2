package de.pelsavia.framework.module.ereader.data;

import android.content.Context;

import de.pelsavia.framework.utility.FileSystemHelper;

import java.io.File;

/**
 * Where an e-paper lives on the device: a folder per issue in the storage chosen for e-papers
 * (FileSystemHelper.storageDirectory when that is one of the app's folders on external
 * storage, else the app's files folder):
 * epaper/&lt;id&gt;/ with epaper.json, pdf/&lt;page&gt;.pdf, thumbs/&lt;page&gt;.jpg (previews of the
 * pages), cache/&lt;page&gt;.jpg (rendered pages) and data/ (cover image and its base64 copy).
 * Folder paths end with "/", all paths are absolute.
 */
public class EpaperDirFactory {

    private final Context context;

    public EpaperDirFactory(Context context) {
        this.context = context;
    }

    public String getEpaperBasePath(int epaperId) {
        // The storage is looked up on every call. Changing the choice moves all paths at once, and
        // files saved under the old root are no longer found.
        String storage = new FileSystemHelper().storageDirectory(context);
        // Used when the chosen storage is not one of the app's external folders.
        File root = context.getFilesDir();
        // the chosen storage is used when it is one of the app's own folders there
        for (File appFolder : context.getExternalFilesDirs(null)) {
            // Null entries, for volumes that are not available, are skipped.
            if (appFolder != null && appFolder.getAbsolutePath().equals(storage)) {
                root = appFolder;
            }
        }
        // e.g. id 4711 gives <root>/epaper/4711/. The trailing slash lets the getters append names
        // directly.
        return new File(new File(root, "epaper"), String.valueOf(epaperId)).getAbsolutePath() + "/";
    }

    public File getEpaperJson(int epaperId) {
        return new File(getEpaperBasePath(epaperId) + "epaper.json");
    }

    public String getEpaperPdfDir(int epaperId) {
        return getEpaperBasePath(epaperId) + "pdf/";
    }

    public File getEpaperPdf(int epaperId, int page) {
        // Pages are numbered from 1, as the downloads number them.
        return new File(getEpaperPdfDir(epaperId) + page + ".pdf");
    }

    public String getEpaperThumbnailDir(int epaperId) {
        return getEpaperBasePath(epaperId) + "thumbs/";
    }

    public File getEpaperThumbnail(int epaperId, int page) {
        return new File(getEpaperThumbnailDir(epaperId) + page + ".jpg");
    }

    public String getEpaperCacheDir(int epaperId) {
        return getEpaperBasePath(epaperId) + "cache/";
    }

    public File getEpaperCacheFile(int epaperId, int page) {
        return new File(getEpaperCacheDir(epaperId) + page + ".jpg");
    }

    public String getEpaperDataPath(int epaperId) {
        return getEpaperBasePath(epaperId) + "data/";
    }

    public File getPreviewImage(int epaperId) {
        return new File(getEpaperDataPath(epaperId) + "preview.jpg");
    }

    public File getPreviewStringFile(int epaperId) {
        return new File(getEpaperDataPath(epaperId) + "preview.txt");
    }
}
