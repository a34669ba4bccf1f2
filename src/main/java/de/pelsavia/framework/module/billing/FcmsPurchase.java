package de.pelsavia.framework.module.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;

import de.pelsavia.framework.core.analytics.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase as the app finishes it. The fCMS order id and the test system travel
 * in the purchase as obfuscated account and profile id (set when the billing flow started).
 */
public class FcmsPurchase {
    private final List<String> skus;
    private final String       originalJson;
    private final String       signature;
    private final String       orderId;
    private final String       testSystem;
    private final String       packageName;
    private final String       purchaseToken;
    private final boolean      acknowledged;
    private final String       developerPayload;

    /**
     * @throws JSONException wenn die Kaufdaten kein JSON sind
     */
    public FcmsPurchase(final Purchase purchase) throws JSONException {
        // Parsed first, so non-JSON data throws before any field is set and no object is made.
        final JSONObject json = new JSONObject(purchase.getOriginalJson());

        // A copy, so later changes to the Purchase's list don't show here.
        this.skus = new ArrayList<>(purchase.getProducts());
        this.originalJson = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        // optString gives "" for a missing key, hence the empty values the getters document.
        this.orderId = json.optString("obfuscatedAccountId");
        this.testSystem = json.optString("obfuscatedProfileId");
        this.packageName = purchase.getPackageName();
        this.purchaseToken = purchase.getPurchaseToken();
        this.acknowledged = purchase.isAcknowledged();
        this.developerPayload = purchase.getDeveloperPayload();
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * @return die fCMS-Bestellnummer, leer wenn keine mitgegeben wurde
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @return das Testsystem, leer wenn keines mitgegeben wurde
     */
    public String testSystem() {
        return testSystem;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Schließt den Kauf bei Google Play ab: ein In-App-Kauf wird verbraucht (und kann wieder
     * gekauft werden), ein Abo bestätigt, falls das noch nicht geschehen ist.
     */
    public void consumeOrAcknowledgeIfNecessary(final String itemType, final BillingClient billingClient, final AcknowledgeCallback callback) {
        // In-app products are consumed even when already acknowledged. Any other item type is
        // treated as a subscription.
        if (Service.ITEM_TYPE_INAPP.equals(itemType)) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                    (billingResult, token) -> answer(billingResult, callback));
        } else if (acknowledged) {
            callback.onAcknowledged();
        } else {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                    billingResult -> answer(billingResult, callback));
        }
    }

    private void answer(final BillingResult billingResult, final AcknowledgeCallback callback) {
        // Every other response code counts as failure and reaches onError.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            callback.onAcknowledged();
        } else {
            Logger.getLogger(FcmsPurchase.class).panic("Abschluss bei Google Play fehlgeschlagen: responseCode -> "
                    + billingResult.getResponseCode() + ", Debug Message: " + billingResult.getDebugMessage());
            callback.onError(this, "Der Kauf konnte bei Google Play nicht abgeschlossen werden.");
        }
    }

    /**
     * Log lines that print the purchase contain its whole original JSON.
     */
    @Override
    public String toString() {
        return originalJson;
    }
}
