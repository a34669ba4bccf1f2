package de.daltalix.lib.iomb.core;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.squareup.moshi.Moshi;

import dagger.Module;
import dagger.Provides;

import de.daltalix.lib.iomb.measurements.common.SchedulerFactory;

import io.reactivex.rxjava3.core.Scheduler;

import java.io.File;
import java.security.SecureRandom;

/**
 * Provides the core graph's shared objects. The generated factories call these methods by their
 * suffixed names.
 */
@Module
public class IOLCoreModule {

    @Provides
    public Moshi moshi$infonline_library_iomb_android_1_0_1_prodRelease() {
        // A plain Moshi with its built-in adapters, enough for the maps of strings, numbers and
        // nested maps the builders make.
        return new Moshi.Builder().build();
    }

    /**
     * The owner whose ON_STOP means "the app went to the background".
     */
    @Provides
    public LifecycleOwner processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodRelease() {
        LifecycleOwner processOwner = ProcessLifecycleOwner.get();
        // The androidx.startup provider attaches the process owner, which is CREATED from then on.
        // Where no provider ran (e.g. under Robolectric) it stays INITIALIZED for good and would
        // never report the background, so the activity callbacks registered by IOMB.init stand in.
        if (processOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return processOwner;
        }
        // Not null here: IOMB builds this graph only after init, which calls attach.
        return AppLifecycleOwner.get();
    }

    /**
     * One thread for the core's own work: finding or creating measurements, network and carrier
     * updates.
     */
    @Provides
    public Scheduler provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodRelease() {
        return new SchedulerFactory().create("iomb-core");
    }

    @Provides
    public File provideDataPath$infonline_library_iomb_android_1_0_1_prodRelease(Context context) {
        // Only the path, "iomb" under the app's files directory; nothing here creates it.
        return new File(context.getFilesDir(), "iomb");
    }

    @Provides
    public SecureRandom secureRandom$infonline_library_iomb_android_1_0_1_prodRelease() {
        return new SecureRandom();
    }
}
