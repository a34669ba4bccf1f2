package de.pelsavia.framework.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps room for e-papers: when the storage chosen for them runs short (FileSystemHelper), the
 * oldest saved e-papers (by folder date) are deleted, folder and register entry. Automatic
 * deleting is on unless the default SharedPreferences hold "settings_space_auto_delete" = false.
 */
public class SpaceClearanceHandler extends BasicClass {

    public static final String AUTO_DELETE_KEY = "settings_space_auto_delete";

    private static SpaceClearanceHandler instance;

    /** Told when the room is there (onSpaceCleared) or cannot be made (onAbort). */
    public interface Callback {
        void onSpaceCleared();

        void onAbort();
    }

    private Callback callback;

    private SpaceClearanceHandler() {
    }

    public static synchronized SpaceClearanceHandler getInstance() {
        if (instance == null) {
            instance = new SpaceClearanceHandler();
        }
        return instance;
    }

    /**
     * Checks the room for one more e-paper before it is downloaded.
     *
     * @return true when there is room now; false when old e-papers are deleted first (callback
     * then gets onSpaceCleared on the main thread, or onAbort when no room could be made)
     */
    public boolean checkSavedEpapers(Context context, Callback callback) {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        if (fileSystemHelper.isSpaceAvailable(context)) {
            return true;
        }
        // Stored before any return so that notifyCallback, which reads the field later on the main
        // thread, finds it. Only one caller can wait at a time, so a second call replaces the
        // first callback.
        this.callback = callback;
        if (!isAutoDeleteOn(context)) {
            getLogger().info("Zu wenig Speicher und automatisches Löschen ist aus");
            SystemInterface.showToast(context, "Es ist nicht genügend Speicherplatz für die Ausgabe frei.", Toast.LENGTH_LONG);
            notifyCallback(false);
            return false;
        }
        // Deleting folders can take long, so it runs on its own thread. This call has already
        // returned false by then, and the result only reaches the caller through the callback.
        new ThreadFactory().trigger(() -> {
            // keep 0 lets every saved e-paper go, because the one about to be downloaded is not
            // among them yet.
            boolean cleared = deleteOldestUntilSpace(context, 0);
            if (!cleared) {
                SystemInterface.showToast(context, "Es ist nicht genügend Speicherplatz für die Ausgabe frei.", Toast.LENGTH_LONG);
            }
            notifyCallback(cleared);
        });
        return false;
    }

    /**
     * After a background download: deletes the oldest e-papers while the room is short (keeping
     * the newest one), if automatic deleting is on; then tells the callback onSpaceCleared.
     * Runs on the calling thread.
     */
    public void checkSavedEpapersIfAutoDeleteIsOn(Context context, Callback callback) {
        try {
            if (context != null && isAutoDeleteOn(context) && !new FileSystemHelper().isSpaceAvailable(context)) {
                // keep 1 spares the newest folder, which here is the e-paper just downloaded.
                deleteOldestUntilSpace(context, 1);
            }
        } catch (Exception e) {
            getLogger().error(e);
        }
        // Called whether or not deleting ran or succeeded, since the download is already done.
        if (callback != null) {
            callback.onSpaceCleared();
        }
    }

    /**
     * Deletes the given e-papers (folder and register entry) on the calling thread, then calls
     * callback.onSpaceCleared() if one is given.
     */
    public void deleteEpapers(int[] ids, Callback callback) {
        if (ids != null) {
            for (int id : ids) {
                deleteEpaper(id);
            }
        }
        if (callback != null) {
            callback.onSpaceCleared();
        }
    }

    /**
     * Forgets the waiting callback (its activity is gone).
     */
    public void removeCallback() {
        this.callback = null;
    }

    private void deleteEpaper(int id) {
        String path = SharedPrefsController.getInstance().readEpaperPath(id);
        // With no path stored, only the register entry is removed.
        if (!TextUtils.isEmpty(path)) {
            new FileSystemHelper().deleteFolder(new File(path));
        }
        SharedPrefsController.getInstance().removeEpaperPath(id);
        getLogger().info("ePaper gelöscht: " + id + " (" + path + ")");
    }

    /**
     * @param keep how many of the newest e-papers stay in any case
     * @return whether there is room now
     */
    @SuppressWarnings("unchecked")
    private boolean deleteOldestUntilSpace(Context context, int keep) {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        Map<Integer, String> saved = SharedPrefsController.getInstance().getSavedEpaperPaths();
        List<Map.Entry<Integer, String>> oldestFirst = new ArrayList<>(saved.entrySet());
        // Oldest folder first. A folder that no longer exists has lastModified 0, so it sorts
        // first and its register entry is removed first.
        Collections.sort(oldestFirst, (a, b) -> Long.compare(new File(a.getValue()).lastModified(), new File(b.getValue()).lastModified()));
        // With 5 saved and keep 1, at most indices 0 to 3 are deleted. When keep is at least the
        // count, nothing is deleted.
        for (int i = 0; i < oldestFirst.size() - keep; i++) {
            // Checked before each deletion so that no more e-papers go than needed.
            if (fileSystemHelper.isSpaceAvailable(context)) {
                return true;
            }
            deleteEpaper(oldestFirst.get(i).getKey());
        }
        return fileSystemHelper.isSpaceAvailable(context);
    }

    private boolean isAutoDeleteOn(Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AUTO_DELETE_KEY, true);
        } catch (ClassCastException e) {
            return true;
        }
    }

    private void notifyCallback(boolean cleared) {
        // The callback runs on the main thread. It is read when the post runs, so a removeCallback
        // in between drops the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            Callback current = this.callback;
            // Cleared first so each result reaches the callback at most once.
            this.callback = null;
            if (current == null) {
                return;
            }
            if (cleared) {
                current.onSpaceCleared();
            } else {
                current.onAbort();
            }
        });
    }
}
