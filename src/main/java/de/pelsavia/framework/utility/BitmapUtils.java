package de.pelsavia.framework.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap helpers.
 */
public class BitmapUtils extends BasicClass {

    /**
     * @return the decoded image file, null when it is missing or cannot be decoded
     */
    public Bitmap getBitmapFromDisk(String path) {
        if (path == null || !new File(path).isFile()) {
            getLogger().error("::getBitmapFromDisk -> Datei fehlt: " + path);
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | Exception e) {
            getLogger().error(e);
            return null;
        }
    }
}
