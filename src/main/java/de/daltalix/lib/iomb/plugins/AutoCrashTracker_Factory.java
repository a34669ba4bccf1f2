/*
 * Produces AutoCrashTracker objects for Dagger from four providers: measurement setup, scheduler,
 * Android Context and Moshi. The providers are kept unresolved, and get pulls one value from each
 * and hands them to a new tracker, so each call returns a distinct instance. newInstance offers
 * the same construction for callers who hold the values themselves.
 */
package de.daltalix.lib.iomb.plugins;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AutoCrashTracker_Factory implements Factory<AutoCrashTracker> {
  private final Provider<Measurement.Setup> setupProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Moshi> moshiProvider;

  public AutoCrashTracker_Factory(Provider<Measurement.Setup> setupProvider,
      Provider<Scheduler> schedulerProvider, Provider<Context> contextProvider,
      Provider<Moshi> moshiProvider) {
    this.setupProvider = setupProvider;
    this.schedulerProvider = schedulerProvider;
    this.contextProvider = contextProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public AutoCrashTracker get() {
    // Values are requested in the order setup, scheduler, context, Moshi, which matches the
    // constructor's parameter order.
    return newInstance(setupProvider.get(), schedulerProvider.get(), contextProvider.get(), moshiProvider.get());
  }

  public static AutoCrashTracker_Factory create(Provider<Measurement.Setup> setupProvider,
      Provider<Scheduler> schedulerProvider, Provider<Context> contextProvider,
      Provider<Moshi> moshiProvider) {
    return new AutoCrashTracker_Factory(setupProvider, schedulerProvider, contextProvider, moshiProvider);
  }

  public static AutoCrashTracker newInstance(Measurement.Setup setup, Scheduler scheduler, Context context,
      Moshi moshi) {
    return new AutoCrashTracker(setup, scheduler, context, moshi);
  }
}
