/*
 * Builds MeasurementManager objects for Dagger from three providers: an Android Context, a
 * MeasurementFactory and a Scheduler. get() resolves all three and hands them to the static
 * newInstance, which only calls the constructor.
 */
package de.daltalix.lib.iomb.core;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class MeasurementManager_Factory implements Factory<MeasurementManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MeasurementFactory> factoryProvider;

  private final Provider<Scheduler> schedulerProvider;

  public MeasurementManager_Factory(Provider<Context> contextProvider,
      Provider<MeasurementFactory> factoryProvider, Provider<Scheduler> schedulerProvider) {
    this.contextProvider = contextProvider;
    this.factoryProvider = factoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public MeasurementManager get() {
    // Providers are read in constructor-argument order, Context first, and each call results in a
    // new MeasurementManager, since no instance is stored here.
    return newInstance(contextProvider.get(), factoryProvider.get(), schedulerProvider.get());
  }

  public static MeasurementManager_Factory create(Provider<Context> contextProvider,
      Provider<MeasurementFactory> factoryProvider, Provider<Scheduler> schedulerProvider) {
    return new MeasurementManager_Factory(contextProvider, factoryProvider, schedulerProvider);
  }

  /**
   * The Scheduler arrives under the name measurementScheduler, but this method accepts whichever
   * Scheduler the caller passes, with no check.
   */
  public static MeasurementManager newInstance(Context context,
      MeasurementFactory factory, Scheduler measurementScheduler) {
    return new MeasurementManager(context, factory, measurementScheduler);
  }
}
