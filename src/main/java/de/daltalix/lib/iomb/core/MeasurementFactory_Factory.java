/*
 * Creates MeasurementFactory objects for Dagger, passing in an IOMBComponent.Factory taken from
 * its provider.
 */
package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.iomb.IOMBComponent;

import javax.inject.Provider;

public final class MeasurementFactory_Factory implements Factory<MeasurementFactory> {
  private final Provider<IOMBComponent.Factory> iombComponentFactoryProvider;

  public MeasurementFactory_Factory(Provider<IOMBComponent.Factory> iombComponentFactoryProvider) {
    this.iombComponentFactoryProvider = iombComponentFactoryProvider;
  }

  @Override
  public MeasurementFactory get() {
    // The provider is resolved on every call, so each new MeasurementFactory gets whatever
    // IOMBComponent.Factory the provider returns at that moment.
    return newInstance(iombComponentFactoryProvider.get());
  }

  public static MeasurementFactory_Factory create(
      Provider<IOMBComponent.Factory> iombComponentFactoryProvider) {
    return new MeasurementFactory_Factory(iombComponentFactoryProvider);
  }

  public static MeasurementFactory newInstance(IOMBComponent.Factory iombComponentFactory) {
    return new MeasurementFactory(iombComponentFactory);
  }
}
