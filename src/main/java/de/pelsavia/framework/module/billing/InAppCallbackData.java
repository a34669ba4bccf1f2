package de.pelsavia.framework.module.billing;

/**
 * What the page that started a purchase gave for its end: the URL to load afterwards and the item
 * type ("inapp" or "subs").
 */
public class InAppCallbackData {
    private String callbackUrl;
    private String itemType;

    /**
     * Setters return this to chain, e.g. new
     * InAppCallbackData().setCallbackUrl(url).setItemType("subs").
     */
    public InAppCallbackData setCallbackUrl(final String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public InAppCallbackData setItemType(final String itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getItemType() {
        return itemType;
    }
}
