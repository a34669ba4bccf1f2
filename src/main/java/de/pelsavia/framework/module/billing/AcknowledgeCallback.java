package de.pelsavia.framework.module.billing;

/**
 * Told how acknowledging or consuming a purchase at Google Play ended.
 */
public interface AcknowledgeCallback {

    void onAcknowledged();

    /**
     * The purchase is the one that could not be finished; errorMessage is German text.
     */
    void onError(FcmsPurchase purchase, String errorMessage);
}
