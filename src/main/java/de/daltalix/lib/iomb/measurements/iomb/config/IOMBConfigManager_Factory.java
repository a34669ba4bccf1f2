/*
 * Builds an IOMBConfigManager from a Measurement.Setup, the type that IOMBModule_SetupFactory
 * produces from an IOMBSetup. get() resolves the setup provider on each call and passes the result
 * to newInstance.
 */
package de.daltalix.lib.iomb.measurements.iomb.config;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;

import javax.inject.Provider;

public final class IOMBConfigManager_Factory implements Factory<IOMBConfigManager> {
  private final Provider<Measurement.Setup> setupProvider;

  public IOMBConfigManager_Factory(Provider<Measurement.Setup> setupProvider) {
    this.setupProvider = setupProvider;
  }

  @Override
  public IOMBConfigManager get() {
    // A new manager is created on every call.
    return newInstance(setupProvider.get());
  }

  public static IOMBConfigManager_Factory create(Provider<Measurement.Setup> setupProvider) {
    return new IOMBConfigManager_Factory(setupProvider);
  }

  public static IOMBConfigManager newInstance(Measurement.Setup setup) {
    return new IOMBConfigManager(setup);
  }
}
