/*
 * Creates LibraryInfoBuilder objects for Dagger from the measurement Setup supplied by a provider.
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;

import javax.inject.Provider;

public final class LibraryInfoBuilder_Factory implements Factory<LibraryInfoBuilder> {
  private final Provider<Measurement.Setup> setupProvider;

  public LibraryInfoBuilder_Factory(Provider<Measurement.Setup> setupProvider) {
    this.setupProvider = setupProvider;
  }

  @Override
  public LibraryInfoBuilder get() {
    // The Setup is fetched on every call and wrapped in a new LibraryInfoBuilder; this class
    // stores no built instance.
    return newInstance(setupProvider.get());
  }

  public static LibraryInfoBuilder_Factory create(Provider<Measurement.Setup> setupProvider) {
    return new LibraryInfoBuilder_Factory(setupProvider);
  }

  /**
   * Direct constructor path for callers that already hold a Setup.
   */
  public static LibraryInfoBuilder newInstance(Measurement.Setup setup) {
    return new LibraryInfoBuilder(setup);
  }
}
