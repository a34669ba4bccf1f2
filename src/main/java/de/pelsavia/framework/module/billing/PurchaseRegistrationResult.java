package de.pelsavia.framework.module.billing;

/**
 * The fCMS payment webservice's answer to a purchase: whether it was registered and, with the
 * older protocol, the URL the server names.
 */
class PurchaseRegistrationResult {
    /**
     * Stays false unless setSuccess(true) is called, so a result never filled in counts as
     * failure.
     */
    private boolean success;
    private String  callbackUrl;

    void setSuccess(final boolean success) {
        this.success = success;
    }

    boolean isSuccess() {
        return success;
    }

    void setCallbackUrl(final String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
