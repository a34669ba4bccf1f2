package de.daltalix.lib.iomb.measurements.common.network;

import android.content.Context;
import android.telephony.TelephonyManager;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import javax.inject.Inject;

/**
 * The name of the mobile network operator, read from the TelephonyManager on the core scheduler.
 */
public class CarrierInfo {

    private final Context context;
    private final Scheduler coreScheduler;

    @Inject
    public CarrierInfo(Context context, Scheduler coreScheduler) {
        this.context = context;
        this.coreScheduler = coreScheduler;
    }

    /**
     * The operator's name, empty where there is none (no SIM, tablet without telephony).
     */
    public Single<String> getCarrierName() {
        // Reads the name anew on each subscription, not once.
        return Single.fromCallable(() -> {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService may give null where the service is missing.
            String name = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
            // Empty instead of null, so the client block always has a carrier string.
            return name == null ? "" : name;
        }).subscribeOn(coreScheduler);
    }
}
