package de.pelsavia.framework.module.push.autodownload;

import de.pelsavia.framework.utility.SpaceClearanceHandler;

/**
 * Collects the parts of a background e-paper download that finish on their own: the push counted,
 * the update subscription, the brochures, the preview and the storage check (onSpaceCleared, or
 * onAbort when no room could be made).
 */
public interface IOnReadyCallback extends SpaceClearanceHandler.Callback {

    /**
     * Each part reports once, and the download counts as done only when all five have reported.
     */
    void setPushCountedReady();

    void setSubscribedReady();

    void brochuresReady();

    void previewReady();
}
