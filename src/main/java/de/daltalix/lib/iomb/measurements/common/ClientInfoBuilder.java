/*
 * Builds the client map that MultiIdentifierBuilder puts beside the library block. The carrier
 * name is looked up first, as a Single. The rest of the map is then filled from the display
 * metrics, PlatformInfos, NetworkMonitor, SecureSettingsRepo, the setup and ProofToken. Nothing is
 * cached in this class, so each subscription gives a new map.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;
import android.util.DisplayMetrics;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.network.CarrierInfo;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;

import io.reactivex.rxjava3.core.Single;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Builds the "client" block of a record: device, screen, connection, carrier, installation and
 * the current proof token.
 */
public class ClientInfoBuilder {

    private final Measurement.Setup setup;
    private final Context context;
    private final SecureSettingsRepo secureSettingsRepo;
    private final NetworkMonitor networkMonitor;
    private final CarrierInfo carrierInfo;
    private final PlatformInfos platformInfos;
    private final ProofToken proofToken;

    @Inject
    public ClientInfoBuilder(Measurement.Setup setup, Context context, SecureSettingsRepo secureSettingsRepo,
                             NetworkMonitor networkMonitor, CarrierInfo carrierInfo, PlatformInfos platformInfos,
                             ProofToken proofToken) {
        this.setup = setup;
        this.context = context;
        this.secureSettingsRepo = secureSettingsRepo;
        this.networkMonitor = networkMonitor;
        this.carrierInfo = carrierInfo;
        this.platformInfos = platformInfos;
        this.proofToken = proofToken;
    }

    /**
     * Read afresh on each call, since connection and token change while the app runs.
     */
    public Single<Map<String, Object>> build() {
        // The map body runs once the carrier name arrives, on the thread CarrierInfo emits on (its
        // core scheduler), and runs again for every subscription to the returned Single.
        return carrierInfo.getCarrierName().map(carrier -> {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A LinkedHashMap keeps the keys in the order they are put, so the JSON built from it
            // has a fixed key order.
            Map<String, Object> client = new LinkedHashMap<>();
            client.put("platform", "android");
            client.put("osVersion", platformInfos.getOsVersion());
            client.put("apiLevel", platformInfos.getApiLevel());
            client.put("device", platformInfos.getDevice());
            // Width and height joined by "x", e.g. widthPixels 1080 and heightPixels 2400 give
            // "1080x2400".
            client.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            // Read straight from the ConnectivityManager rather than the monitor's subject, and
            // stored as the enum name, e.g. "WIFI" or "NONE".
            client.put("connection", networkMonitor.getCurrentConnectionType().name());
            client.put("carrier", carrier);
            // The first call ever makes a random UUID and stores it, so later records carry the
            // same value.
            client.put("installationId", secureSettingsRepo.getInstallationId());
            // Optional values that are null are left out, so the key is missing rather than mapped
            // to null.
            if (setup.getCustomerData() != null) client.put("customerData", setup.getCustomerData());
            String token = proofToken.get();
            if (token != null) client.put("proofToken", token);
            return client;
        });
    }
}
