/*
 * Finishes a purchase once a billing connection is up. It checks the earlier response code and the
 * signature, verifies the signed purchase JSON against the app's public key, and registers the
 * purchase with the server through PaymentWebservice. Only then does it have Google Play consume
 * or acknowledge the purchase. The outcome arrives in onAcknowledged or onError; both show a toast
 * and, inside a MainBrowserActivity, load the callback URL from the InAppCallbackData. The
 * BillingClient received in onConnected is kept so that onConnectionError can close it.
 */
package de.pelsavia.framework.module.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import de.pelsavia.framework.module.ereader.nativeApi.Poster;
import de.pelsavia.framework.module.mainbrowser.view.MainBrowserActivity;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.SystemInterface;

import java.util.List;

public class PurchaseFinalizeListener extends BasicClass implements ServiceListener, AcknowledgeCallback {
    private final    Activity            activity;
    /**
     * Response code of the billing step that led here; only 0 lets the purchase proceed.
     */
    private          int                  responseCode;
    private          FcmsPurchase         purchase;
    private final    InAppCallbackData   inAppCallbackData;
    /**
     * Stays null until onConnected; Service.endConnection ignores a null or not-ready client.
     */
    private BillingClient billingClient = null;

    public PurchaseFinalizeListener(final Activity activity, final int responseCode, final FcmsPurchase purchase, final InAppCallbackData inAppCallbackData)
    {
        this.activity = activity;
        this.responseCode = responseCode;
        this.purchase = purchase;
        this.inAppCallbackData = inAppCallbackData;
    }

    @Override
    public void onConnectionError(BillingResult responseCode, final Context context) {
        getLogger().panic("onConnectionError: responseCode -> " + responseCode + ", resultCode -> " + this.responseCode + ", context -> " + context);

        showToastMessage(context, "Fehler beim Abschluss des Kaufes.");

        Service.endConnection(this.billingClient);
    }

    @Override
    public void onConnected(final BillingClient billingClient, final Context context) {
        this.billingClient = billingClient;

        // Without a purchase there is nothing to finalize. The connection is left open and no
        // toast is shown.
        if (purchase == null) {
            getLogger().panic("Intent data ist leer");
            return;
        }

        String signature = purchase.getSignature();
        // 0 is BillingResponseCode.OK; any other code ends with a failure toast.
        if (responseCode == 0) {
            getLogger().debug("Der Kauf wurde korrekt initialisiert. Jetzt wird versucht diesen abzuschließen");

            // Check required parameters
            if (signature == null) {
                getLogger().panic("BUG: either purchaseData or signature is null.");
                getLogger().panic("Extras: " + new Gson().toJson(purchase));
                showToastMessage(context, "Fehler beim Abschluss des Kaufes.");
                return;
            }

            //Purchase wird validiert
            final boolean verificationOfPurchase = Security.verifyPurchase(Service.getPublicKeyString(), purchase.getOriginalJson(), signature);

            // Only a verified signature leads to server registration. On failure, the purchase is
            // left unconsumed and unacknowledged with Play.
            if (verificationOfPurchase) {
                finalizePurchase(purchase, billingClient);
            } else {
                getLogger().panic("Die Verifikation des Kaufs ist fehlgeschlagen (" + new Gson().toJson(purchase) + ")");
                showToastMessage(context, "Der Kauf ist fehlgeschlagen.");
            }
        } else {
            getLogger().panic("Purchase failed. Response code:" + responseCode);
            showToastMessage(context, "Der Kauf ist fehlgeschlagen.");
        }
    }

    /**
     * Registriert den Kauf am fCMS und bestätigt bzw. verbraucht ihn danach bei Google Play.
     */
    private void finalizePurchase(FcmsPurchase purchase, BillingClient billingClient) {
        // justConfirm is false here. If the server accepts the purchase, it is consumed or
        // acknowledged according to the item type from the callback data, and this listener
        // receives the outcome. If the server rejects it, onError runs and the client is ended
        // directly.
        PaymentWebservice.registerPurchase(activity, purchase, false, (result) -> {
            if (result.isSuccess()) {
                purchase.consumeOrAcknowledgeIfNecessary(this.inAppCallbackData.getItemType(), billingClient, this);
            } else {
                this.onError(purchase, "Der Kauf konnte nicht am fCMS registriert werden");
                billingClient.endConnection();
            }
        });
    }

    private void showToastMessage(Context context,String toastMessage){
        // 1 is passed as the toast duration, the value of Toast.LENGTH_LONG.
        SystemInterface.showToast(context, toastMessage, 1);
    }

    /**
     * In this flow only the connection and acknowledge callbacks matter; purchase results are
     * handled by PurchaseInitialisationListener.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // wird hier nicht benötigt
    }

    @Override
    public void onAcknowledged()
    {
        String toastMessage = "Der Kauf war erfolgreich. Sie werden nun weitergeleitet.";
        showToastMessage(activity, toastMessage);
        // The redirect only happens when the activity is a MainBrowserActivity; in any other
        // activity, only the toast appears.
        if (activity instanceof MainBrowserActivity) {
            Poster.post(() -> {
                ((MainBrowserActivity)activity).loadContent("url", this.inAppCallbackData.getCallbackUrl(), false);
            });
        }
    }

    @Override
    public void onError(FcmsPurchase purchase, String errorMessage) {
        // Purchase details are appended to the log only when a purchase is given; the user sees
        // the bare message.
        String extraMessage = purchase != null ? ", json: " + purchase : "";
        getLogger().error(errorMessage + extraMessage);
        showToastMessage(activity, errorMessage);
        if (activity instanceof MainBrowserActivity) {
            Poster.post(() -> {
                ((MainBrowserActivity)activity).loadContent("url", this.inAppCallbackData.getCallbackUrl(), false);
            });
        }
    }

    /**
     * Receives the server's registration result from PaymentWebservice.registerPurchase.
     */
    interface RegisterPurchaseCallback {
        void onRegistered(PurchaseRegistrationResult result);
    }
}
