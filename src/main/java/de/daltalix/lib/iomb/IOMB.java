package de.daltalix.lib.iomb;

import android.app.Application;
import android.content.Context;

import de.daltalix.lib.iomb.core.AppLifecycleOwner;
import de.daltalix.lib.iomb.core.DaggerIOLCoreComponent;
import de.daltalix.lib.iomb.core.IOLCoreComponent;
import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;

import io.reactivex.rxjava3.core.Single;

/**
 * Entry point of the library. init must run once, when the app starts; then create hands out the
 * measurement for a setup (the same one for equal setups).
 */
public final class IOMB {

    private static Context applicationContext;
    private static IOLCoreComponent coreComponent;

    private IOMB() {
    }

    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Repeated calls with the same application do nothing, so the core and its measurements
        // survive.
        if (appContext == applicationContext) return;

        applicationContext = appContext;
        // A new application (in tests: each test has its own) gets a core of its own.
        coreComponent = null;
        // Registers the activity callbacks that stand in for the process lifecycle where no
        // androidx.startup provider ran.
        AppLifecycleOwner.attach((Application) appContext);
    }

    /**
     * Fails with IllegalStateException if init has not run.
     */
    public static Single<Measurement> create(IOMBSetup setup) {
        // defer moves building the core, and the init check, to subscription time rather than this
        // call.
        return Single.defer(() -> core().getIolCore().createMeasurement(setup));
    }

    public static Measurement createBlocking(IOMBSetup setup) {
        // Blocks the calling thread until the core thread has found or built the measurement;
        // errors are thrown here.
        return create(setup).blockingGet();
    }

    private static synchronized IOLCoreComponent core() {
        // Built lazily on first use, one per application context.
        if (coreComponent == null) {
            if (applicationContext == null) throw new IllegalStateException("IOMB.init(Context) has not run");
            coreComponent = DaggerIOLCoreComponent.factory().create(applicationContext);
        }
        return coreComponent;
    }
}
