/*
 * Supplies the Scheduler used for measurements by calling CommonModule.measurementScheduler with
 * the Setup taken from a provider. The module is held directly, while the Setup is looked up on
 * each get().
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.daltalix.lib.iomb.measurements.Measurement;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class CommonModule_MeasurementSchedulerFactory implements Factory<Scheduler> {
  private final CommonModule module;

  private final Provider<Measurement.Setup> setupProvider;

  public CommonModule_MeasurementSchedulerFactory(CommonModule module,
      Provider<Measurement.Setup> setupProvider) {
    this.module = module;
    this.setupProvider = setupProvider;
  }

  @Override
  public Scheduler get() {
    // The Setup is resolved before the module method runs, so a later call can yield a Scheduler
    // built for a different Setup if the provider returns one.
    return measurementScheduler(module, setupProvider.get());
  }

  public static CommonModule_MeasurementSchedulerFactory create(CommonModule module,
      Provider<Measurement.Setup> setupProvider) {
    return new CommonModule_MeasurementSchedulerFactory(module, setupProvider);
  }

  public static Scheduler measurementScheduler(CommonModule instance, Measurement.Setup setup) {
    // A null from the module method becomes a NullPointerException here instead of being handed
    // out.
    return Preconditions.checkNotNullFromProvides(instance.measurementScheduler(setup));
  }
}
