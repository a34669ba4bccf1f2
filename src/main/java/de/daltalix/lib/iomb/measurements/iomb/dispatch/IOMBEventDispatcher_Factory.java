/*
 * Builds IOMBEventDispatcher objects for Dagger's dependency graph from a provider of
 * Measurement.Setup and a provider of Moshi. The providers are kept unresolved, so each call to
 * get asks both for a value at that moment and constructs a fresh dispatcher from them.
 */
package de.daltalix.lib.iomb.measurements.iomb.dispatch;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;

import javax.inject.Provider;

public final class IOMBEventDispatcher_Factory implements Factory<IOMBEventDispatcher> {
  private final Provider<Measurement.Setup> setupProvider;

  private final Provider<Moshi> moshiProvider;

  public IOMBEventDispatcher_Factory(Provider<Measurement.Setup> setupProvider, Provider<Moshi> moshiProvider) {
    this.setupProvider = setupProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public IOMBEventDispatcher get() {
    // Setup is fetched before Moshi, because Java evaluates arguments left to right.
    return newInstance(setupProvider.get(), moshiProvider.get());
  }

  public static IOMBEventDispatcher_Factory create(
      Provider<Measurement.Setup> setupProvider, Provider<Moshi> moshiProvider) {
    return new IOMBEventDispatcher_Factory(setupProvider, moshiProvider);
  }

  public static IOMBEventDispatcher newInstance(Measurement.Setup setup, Moshi moshi) {
    return new IOMBEventDispatcher(setup, moshi);
  }
}
