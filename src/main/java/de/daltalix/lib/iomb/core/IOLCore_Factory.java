/*
 * Builds IOLCore objects for Dagger from two providers, one for the MeasurementManager and one for
 * the Scheduler.
 */
package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class IOLCore_Factory implements Factory<IOLCore> {
  private final Provider<MeasurementManager> measurementManagerProvider;

  private final Provider<Scheduler> schedulerProvider;

  public IOLCore_Factory(Provider<MeasurementManager> measurementManagerProvider,
      Provider<Scheduler> schedulerProvider) {
    this.measurementManagerProvider = measurementManagerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public IOLCore get() {
    // Both providers are asked again on each call, left to right, and a new IOLCore is constructed
    // every time, because this class keeps no built instance.
    return newInstance(measurementManagerProvider.get(), schedulerProvider.get());
  }

  public static IOLCore_Factory create(Provider<MeasurementManager> measurementManagerProvider,
      Provider<Scheduler> schedulerProvider) {
    return new IOLCore_Factory(measurementManagerProvider, schedulerProvider);
  }

  /**
   * Static entry point that skips the providers, for callers that already hold both dependencies.
   */
  public static IOLCore newInstance(MeasurementManager measurementManager, Scheduler scheduler) {
    return new IOLCore(measurementManager, scheduler);
  }
}
