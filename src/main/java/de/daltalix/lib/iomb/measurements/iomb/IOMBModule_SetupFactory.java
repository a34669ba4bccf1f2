/*
 * Turns an IOMBSetup into the more general Measurement.Setup by delegating to IOMBModule.setup.
 * get() resolves the IOMBSetup provider and passes the result, with the held module, to the static
 * setup method.
 */
package de.daltalix.lib.iomb.measurements.iomb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.daltalix.lib.iomb.measurements.Measurement;

import javax.inject.Provider;

public final class IOMBModule_SetupFactory implements Factory<Measurement.Setup> {
  private final IOMBModule module;

  private final Provider<IOMBSetup> setupProvider;

  public IOMBModule_SetupFactory(IOMBModule module, Provider<IOMBSetup> setupProvider) {
    this.module = module;
    this.setupProvider = setupProvider;
  }

  @Override
  public Measurement.Setup get() {
    return setup(module, setupProvider.get());
  }

  public static IOMBModule_SetupFactory create(IOMBModule module,
      Provider<IOMBSetup> setupProvider) {
    return new IOMBModule_SetupFactory(module, setupProvider);
  }

  public static Measurement.Setup setup(IOMBModule instance, IOMBSetup setup) {
    // A null result from the module triggers a NullPointerException from checkNotNullFromProvides
    // instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.setup(setup));
  }
}
