package de.pelsavia.framework.module.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Work to be done on a connection to Google Play billing (see FcmsServiceConnection.runListener).
 * It is also the connection's PurchasesUpdatedListener.
 */
public interface ServiceListener extends PurchasesUpdatedListener {

    /**
     * The connection is set up; the client is ready.
     */
    void onConnected(BillingClient billingClient, Context context);

    /**
     * The connection could not be set up (e.g. no Google Play on the device).
     */
    void onConnectionError(BillingResult responseCode, Context context);
}
