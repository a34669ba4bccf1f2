package de.pelsavia.framework.module.push.autodownload;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.SettableFuture;

import de.pelsavia.framework.core.analytics.Logger;

/**
 * Completes the download worker's future with success (its output = the progress data, the input
 * of the rendering worker) once every part has reported; a future already completed (failure,
 * retry) stays as it is.
 */
public class OnReadyCallback implements IOnReadyCallback {

    private final SettableFuture<ListenableWorker.Result> future;
    private final Data progressData;
    private final int ePaperId;

    /**
     * These flags only go from false to true, so a part reporting twice changes nothing.
     */
    private boolean pushCounted = false;
    private boolean subscribed = false;
    private boolean brochures = false;
    private boolean preview = false;
    private boolean storage = false;

    public OnReadyCallback(SettableFuture<ListenableWorker.Result> future, Data progressData, int ePaperId) {
        this.future = future;
        this.progressData = progressData;
        this.ePaperId = ePaperId;
    }

    /**
     * All reports are synchronized on this object, so parts finishing on different threads see
     * each other's flags.
     */
    @Override
    public synchronized void setPushCountedReady() {
        pushCounted = true;
        completeIfReady();
    }

    @Override
    public synchronized void setSubscribedReady() {
        subscribed = true;
        completeIfReady();
    }

    @Override
    public synchronized void brochuresReady() {
        brochures = true;
        completeIfReady();
    }

    @Override
    public synchronized void previewReady() {
        preview = true;
        completeIfReady();
    }

    @Override
    public synchronized void onSpaceCleared() {
        storage = true;
        completeIfReady();
    }

    /**
     * The issue is stored already; the storage check has only ended without room.
     */
    @Override
    public synchronized void onAbort() {
        // Logged, then counted as done like a cleared space, so the worker still succeeds.
        Logger.getLogger(OnReadyCallback.class).info("Kein Platz freigemacht, ePaperId: " + ePaperId);
        storage = true;
        completeIfReady();
    }

    /**
     * Called only from the synchronized reports, so the flags are read under the lock.
     */
    private void completeIfReady() {
        if (pushCounted && subscribed && brochures && preview && storage) {
            Logger.getLogger(OnReadyCallback.class).debug("Download fertig, ePaperId: " + ePaperId);
            // SettableFuture accepts only the first completion; a repeated set, or one after a
            // failure was set, leaves it as it is.
            future.set(ListenableWorker.Result.success(progressData));
        }
    }
}
