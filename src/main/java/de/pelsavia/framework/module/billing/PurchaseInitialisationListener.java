/*
 * Starts a Google Play purchase for the product named in a URI. The constructor reads appStoreId,
 * type, testSystem and orderId from the query string. onConnected then connects the client and,
 * once setup is OK, first queries owned purchases of that type. An already-owned product goes
 * straight to Service.finalizePurchase. Otherwise, subscription support is checked for
 * subscriptions, the product details are queried, and the billing flow is launched with orderId
 * and testSystem attached. When Play reports the result, onPurchasesUpdated hands matching
 * purchases to Service.finalizePurchase as well. Failures along the way mostly end in
 * onConnectionError, which logs, toasts and ends the client.
 */
package de.pelsavia.framework.module.billing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.BasicClass;
import de.pelsavia.framework.utility.SystemInterface;

import java.util.List;

import org.json.JSONException;

/**
 * Serves both as the connection listener that drives the purchase and as the receiver of Play's
 * purchase updates.
 */
public class PurchaseInitialisationListener extends BasicClass implements ServiceListener, PurchasesUpdatedListener {
    private final InAppCallbackData inAppCallbackData;
    /**
     * Product id looked for among owned purchases and requested in the product-details query.
     */
    private       String            appStoreId;
    /**
     * testSystem and orderId come from the URI and may be null; they are only logged and passed on
     * to the billing flow.
     */
    private final String            testSystem;
    private       Activity          activity;
    private       BillingClient     billingClient = null;
    /**
     * Billing product type, "inapp" or "subs", used for both the owned-purchases query and the
     * product query.
     */
    private       String            type;
    private final String            orderId;

    public PurchaseInitialisationListener(Activity activity, final Uri uri, final InAppCallbackData inAppCallbackData)
    {
        this.appStoreId = uri.getQueryParameter("appStoreId");
        // Any type value containing "subs" selects subscriptions; everything else means in-app.
        // For example, "subs" or "autosubs" gives "subs", while "inapp" or "abo" gives "inapp".
        // The type parameter must be present in the URI.
        this.type = uri.getQueryParameter("type").contains("subs") ? "subs" : "inapp";
        this.activity = activity;
        this.inAppCallbackData = inAppCallbackData;

        this.testSystem = uri.getQueryParameter("testSystem");
        this.orderId = uri.getQueryParameter("orderId");

        Logger.getLogger(this).debug(":: initPurchase -> appStoreId: " + appStoreId + ", orderId: "
                + orderId + ", testSystem: " + testSystem + ", type: " + type);
    }

    /**
     * Parses the URI the same way, then the given type replaces the derived one. The constructor's
     * log line still shows the derived type.
     */
    public PurchaseInitialisationListener(Activity activity, final Uri uri, final InAppCallbackData inAppCallbackData, String type)
    {
        this(activity, uri, inAppCallbackData);

        this.type = type;
    }

    @Override
    public void onConnectionError(BillingResult responseCode, final Context context)
    {
        getLogger().panic("::onConnectionError: responseCode -> " + responseCode.getResponseCode() +
                ", Debug Message: " + responseCode.getDebugMessage() + ", sku: " + appStoreId +
                ", orderId: " + orderId + ", testSystem: " + testSystem);

        final String errorMessage = "Konnte den Kauf über Google Play nicht starten. Ist Google Play installiert und sind Sie in Google Play angemeldet?";
        showToastMessage(context, errorMessage);

        // Only a client that onConnected has stored and that is ready gets ended.
        Service.endConnection(this.billingClient);
    }

    @Override
    public void onConnected(final BillingClient billingClient, final Context context)
    {
        getLogger().debug("Kauf von '" + appStoreId + "' , PackageName: " + context.getPackageName() + " initialiseren");
        // Stored so that onConnectionError and onPurchasesUpdated can end this client later.
        this.billingClient = billingClient;

        // All further work waits for onBillingSetupFinished on this client; without an OK setup,
        // nothing is queried.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                    // Subscription support is checked up front but only consulted when a new
                    // subscription has to be bought.
                    final BillingResult subscriptionCheckResult = billingClient.isFeatureSupported("subscriptions");
                    // Owned purchases are looked up first, so a product the user already owns is
                    // finalized rather than bought again.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(type)
                                    .build(),
                            (billingResult2, list) -> {
                                // Stays null if no owned purchase lists appStoreId, or if reading
                                // the matching one throws.
                                FcmsPurchase fcmsPurchase = null;

                                // Bereits vorhandenen Kauf des Produkts suchen; bei unlesbaren Daten wird abgebrochen
                                for (Purchase purchase : list) {
                                    // The loop stops at the first purchase for the product whether
                                    // or not it can be read. After a JSONException, the product is
                                    // treated as not owned and a new purchase is started.
                                    if (purchase.getProducts().contains(appStoreId)) {
                                        try {
                                            fcmsPurchase = new FcmsPurchase(purchase);
                                            break;
                                        } catch (JSONException e) {
                                            getLogger().error(e);
                                            break;
                                        }
                                    }
                                }

                                if (fcmsPurchase != null) {
                                    getLogger().info("Der Kauf ist bereits vorhanden, starte Service::finalizePurchase");
                                    // Passes the setup result's code, OK at this point, as the
                                    // response code. Service.finalizePurchase runs its listener
                                    // over a separate service connection; this client is not ended
                                    // here.
                                    Service.finalizePurchase(billingResult.getResponseCode(), fcmsPurchase, inAppCallbackData, activity);
                                } else {
                                    // Bei Subs muss erst verifiziert werden, ob diese supported werden
                                    if (Service.ITEM_TYPE_SUBS.equals(type) && subscriptionCheckResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        // When subscriptions are unsupported, the flow stops
                                        // before any product query.
                                        onConnectionError(subscriptionCheckResult, context);
                                    } else {
                                        // Setze Infos über das Produkt, das man kaufen will
                                        builder.setProductList(
                                                ImmutableList.of(
                                                        QueryProductDetailsParams.Product.newBuilder()
                                                                .setProductId(appStoreId)
                                                                .setProductType(type)
                                                                .build()));

                                        // Query die aus dem Builder erstellten Produkte
                                        billingClient.queryProductDetailsAsync(
                                                builder.build(),
                                                (billingResult1, productDetailsList) -> {
                                                    // Hat die Response Code = 0, dann hat man die Produkte aus dem Play Store korrekt herausholen können
                                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        // An OK reply can still be empty, for example when
                                                        // appStoreId is not a product of this type. That
                                                        // case ends with a toast and closes the client
                                                        // directly.
                                                        if (!productDetailsList.isEmpty()) {
                                                            // Process the result.
                                                            ImmutableList productDetailsParamsList = ImmutableList.of(
                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                            .setProductDetails(productDetailsList.get(0))
                                                                            .build()
                                                            );

                                                            // Only the first product detail is bought. orderId
                                                            // is set as the account id and testSystem as the
                                                            // profile id of the flow.
                                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                                    .setObfuscatedProfileId(testSystem)
                                                                    .setObfuscatedAccountId(orderId).build();

                                                            // Launcht den Bezahl/Bestätigungsscreen
                                                            BillingResult billingResult3 = billingClient.launchBillingFlow(activity, billingFlowParams);
                                                            // An OK launch only means the purchase screen is
                                                            // showing; the actual outcome arrives in
                                                            // onPurchasesUpdated.
                                                            if (billingResult3.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                                                onConnectionError(billingResult3, context);
                                                            }

                                                        } else {
                                                            getLogger().panic("Kann keine Artikel (In App-Käufe/Abos) aus dem Play Store laden. " +
                                                                    "responseCode -> " + billingResult.getResponseCode() +
                                                                    ", Debug Message: " + billingResult.getDebugMessage() + ", sku: " + appStoreId +
                                                                    ", orderId: " + orderId + ", testSystem: " + testSystem);

                                                            final String toastMessage = "Kauf fehlgeschlagen. Konnte keine Artikel (In App-Käufe/Abos) aus dem Play Store laden.";
                                                            showToastMessage(context, toastMessage);

                                                            Service.endConnection(billingClient);
                                                        }
                                                    } else {
                                                        onConnectionError(billingResult1, context);
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                    );
                } else {
                    // A failed setup reports the setup result itself.
                    onConnectionError(billingResult, context);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a short toast is shown; no reconnect is attempted and the stored client is
                // not ended.
                final String errorMessage = "Die Verbindung zu Google Play wurde unterbrochen";
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showToastMessage(Context context,String errorMessage){
        getLogger().debug("showToastMessage( " + context + ", " + errorMessage);
        // Every message here uses the long toast duration.
        SystemInterface.showToast(context, errorMessage, Toast.LENGTH_LONG);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        // The flag is checked after each purchase in the list, not once at the end. For a list
        // [other, target], one error toast is shown for other, then target is finalized, and no
        // toast follows for it.
        boolean purchaseDataValidationSuccess = false;

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                try {
                    if (purchase.getProducts().contains(appStoreId)) {
                        // Set before the purchase is converted, so a JSONException from a matching
                        // purchase is only logged and produces no toast.
                        purchaseDataValidationSuccess = true;
                        FcmsPurchase fcmsPurchase = new FcmsPurchase(purchase);
                        // Each matching purchase is finalized through a new service connection,
                        // and this listener's own client is ended.
                        Service.finalizePurchase(billingResult.getResponseCode(), fcmsPurchase, inAppCallbackData, activity);
                        Service.endConnection(this.billingClient);
                        purchaseDataValidationSuccess = true;
                    }
                } catch (JSONException e) {
                    getLogger().error(e);
                }

                if (!purchaseDataValidationSuccess) {
                    showToastMessage(activity, "Fehler: Die Kauf-Daten konnten nicht zugeordnet werden.");
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel only shows a toast; the client stays open.
            Toast.makeText(activity.getApplicationContext(), "Kauf abgebrochen", Toast.LENGTH_SHORT).show();
        } else {
            // Any other code, or OK with a null list, is handled as a connection error using the
            // application context.
            onConnectionError(billingResult, activity.getApplicationContext());
        }
    }
}
