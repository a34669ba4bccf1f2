package de.pelsavia.framework.module.ereader.data;

import android.text.TextUtils;

import de.pelsavia.framework.core.app.ApplicationWrapper;
import de.pelsavia.framework.utility.SharedPrefsController;

/**
 * Tells whether an e-paper is saved on the device: registered as saved (all its PDFs were
 * loaded) and its JSON is there, so it opens without the back end.
 */
public class EpaperLoader {

    public boolean isLocalAvailable(int epaperId) {
        // Both are needed. BrochureDownloader writes the path only after the PDFs were checked,
        // and the JSON lets the issue open without the back end.
        return !TextUtils.isEmpty(SharedPrefsController.getInstance().readEpaperPath(epaperId))
                && new EpaperDirFactory(ApplicationWrapper.getInstance()).getEpaperJson(epaperId).isFile();
    }
}
