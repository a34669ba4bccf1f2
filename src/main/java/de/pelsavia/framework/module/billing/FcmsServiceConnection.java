package de.pelsavia.framework.module.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import de.pelsavia.framework.core.analytics.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's connections to Google Play billing. Each listener gets a client of its own (the
 * listener is its PurchasesUpdatedListener), is called back once the connection is set up or has
 * failed, and unbind() ends every client still connected.
 */
public class FcmsServiceConnection {
    /**
     * Created only by runListener; until then getInstance throws.
     */
    private static FcmsServiceConnection instance;

    private final List<BillingClient> billingClients = new ArrayList<>();

    private FcmsServiceConnection() {
    }

    /**
     * @throws UnsupportedOperationException wenn noch keine Verbindung aufgebaut wurde
     */
    public static synchronized FcmsServiceConnection getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("Es wurde noch keine Verbindung zu Google Play aufgebaut.");
        }
        return instance;
    }

    /**
     * Verbindet sich mit Google Play und ruft danach listener.onConnected bzw.
     * listener.onConnectionError auf.
     */
    public static void runListener(final Context context, final ServiceListener listener) {
        final FcmsServiceConnection connection;
        // Same lock as getInstance, so concurrent first calls still create just one instance.
        // Connecting happens outside the lock.
        synchronized (FcmsServiceConnection.class) {
            if (instance == null) {
                instance = new FcmsServiceConnection();
            }
            connection = instance;
        }
        connection.connect(context, listener);
    }

    private void connect(final Context context, final ServiceListener listener) {
        // A new client per call, since the purchases listener is fixed when the client is built.
        final BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
        // Every access to the list holds its monitor, as setup results arrive later in a callback.
        synchronized (billingClients) {
            billingClients.add(billingClient);
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onConnected(billingClient, context);
                } else {
                    getLogger().info("Keine Verbindung zu Google Play: responseCode -> " + billingResult.getResponseCode()
                            + ", Debug Message: " + billingResult.getDebugMessage());
                    // A client whose setup failed leaves the list, so unbind ends only the others.
                    synchronized (billingClients) {
                        billingClients.remove(billingClient);
                    }
                    listener.onConnectionError(billingResult, context);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The client stays listed and nothing reconnects; the listener is not told.
                getLogger().info("Die Verbindung zu Google Play wurde getrennt (" + listener + ").");
            }
        });
    }

    /**
     * Beendet alle Verbindungen zu Google Play.
     */
    public void unbind() {
        synchronized (billingClients) {
            for (BillingClient billingClient : billingClients) {
                Service.endConnection(billingClient);
            }
            // The instance itself is kept, so a later runListener reuses it with fresh clients.
            billingClients.clear();
        }
    }

    private static Logger getLogger() {
        return Logger.getLogger(FcmsServiceConnection.class);
    }
}
