package de.pelsavia.framework.module.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import de.pelsavia.framework.utility.BasicClass;

import java.util.List;

import org.json.JSONException;

/**
 * Finishes purchases that were paid but not finished (e.g. the app was closed during the
 * purchase): owned in-app products that are not consumed yet and subscriptions that are not
 * acknowledged yet. Each one must pass the signature check, is confirmed at fCMS and then
 * consumed or acknowledged at Google Play. Runs without anything shown to the user.
 */
public class UnconsumedPurchaseListener extends BasicClass implements ServiceListener, AcknowledgeCallback {
    /**
     * Set in onConnected and used by finish for both the fCMS call and the Google Play call.
     */
    private BillingClient billingClient = null;
    private Context       context       = null;

    @Override
    public void onConnected(final BillingClient billingClient, final Context context) {
        this.billingClient = billingClient;
        this.context = context;

        // One query per type. itemType is captured, so finish knows whether to consume or
        // acknowledge.
        for (final String itemType : new String[] {Service.ITEM_TYPE_INAPP, Service.ITEM_TYPE_SUBS}) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(itemType).build(),
                    (billingResult, list) -> {
                        // That type is skipped until the next connection; the other type's query
                        // runs on its own.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            getLogger().info("Offene Käufe (" + itemType + ") nicht abfragbar: responseCode -> " + billingResult.getResponseCode());
                            return;
                        }
                        for (Purchase purchase : list) {
                            finish(purchase, itemType);
                        }
                    });
        }
    }

    @Override
    public void onConnectionError(final BillingResult responseCode, final Context context) {
        getLogger().info("Offene Käufe nicht geprüft, keine Verbindung zu Google Play: responseCode -> " + responseCode.getResponseCode());
    }

    /**
     * Käufe, die Google Play meldet, solange die Verbindung besteht (z. B. ein ausstehender Kauf,
     * der nun bezahlt ist), werden ebenso abgeschlossen.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        // A null list is treated like a failed update.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            getLogger().info("Kauf-Update ohne Käufe: responseCode -> " + billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : list) {
            // Die Meldung nennt den Typ nicht; nur ein Abo verlängert sich automatisch. Ein schon
            // gekündigtes Abo schließt die Abfrage beim nächsten Start ab.
            finish(purchase, purchase.isAutoRenewing() ? Service.ITEM_TYPE_SUBS : Service.ITEM_TYPE_INAPP);
        }
    }

    private void finish(final Purchase purchase, final String itemType) {
        // Ein ausstehender Kauf ist noch nicht bezahlt, ein bestätigtes Abo schon abgeschlossen.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || (Service.ITEM_TYPE_SUBS.equals(itemType) && purchase.isAcknowledged())) {
            return;
        }

        final FcmsPurchase fcmsPurchase;
        try {
            // A purchase whose data isn't JSON is logged and left open.
            fcmsPurchase = new FcmsPurchase(purchase);
        } catch (JSONException e) {
            getLogger().error(e);
            return;
        }

        // An unverified purchase is neither registered at fCMS nor finished at Google Play.
        if (!Security.verifyPurchase(Service.getPublicKeyString(), fcmsPurchase.getOriginalJson(), fcmsPurchase.getSignature())) {
            getLogger().panic("Die Verifikation des offenen Kaufs ist fehlgeschlagen (" + fcmsPurchase + ")");
            return;
        }

        // Google Play is finished only after fCMS accepted the purchase. A purchase fCMS didn't
        // confirm stays open, and the next query brings it back.
        PaymentWebservice.registerPurchase(context, fcmsPurchase, true, (result) -> {
            if (result.isSuccess()) {
                fcmsPurchase.consumeOrAcknowledgeIfNecessary(itemType, billingClient, this);
            } else {
                // The purchase is left unfinished and the failure is only logged.
                onError(fcmsPurchase, "Der offene Kauf konnte nicht am fCMS bestätigt werden");
            }
        });
    }

    @Override
    public void onAcknowledged() {
        getLogger().info("Ein offener Kauf wurde abgeschlossen.");
    }

    @Override
    public void onError(final FcmsPurchase purchase, final String errorMessage) {
        getLogger().error(errorMessage + ", json: " + purchase);
    }
}
