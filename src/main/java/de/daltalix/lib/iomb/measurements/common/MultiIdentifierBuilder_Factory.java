/*
 * Builds MultiIdentifierBuilder objects for Dagger by combining a Moshi instance with a
 * LibraryInfoBuilder, a ClientInfoBuilder and a Scheduler, each taken from its own provider. When
 * the graph supplies the two builders through LibraryInfoBuilder_Factory and
 * ClientInfoBuilder_Factory, one get() here also triggers their get(). That in turn resolves the
 * Setup, the Context and the client builder's other dependencies.
 */
package de.daltalix.lib.iomb.measurements.common;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class MultiIdentifierBuilder_Factory implements Factory<MultiIdentifierBuilder> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<LibraryInfoBuilder> libraryInfoBuilderProvider;

  private final Provider<ClientInfoBuilder> clientInfoBuilderProvider;

  private final Provider<Scheduler> schedulerProvider;

  public MultiIdentifierBuilder_Factory(Provider<Moshi> moshiProvider,
      Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<ClientInfoBuilder> clientInfoBuilderProvider,
      Provider<Scheduler> schedulerProvider) {
    this.moshiProvider = moshiProvider;
    this.libraryInfoBuilderProvider = libraryInfoBuilderProvider;
    this.clientInfoBuilderProvider = clientInfoBuilderProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public MultiIdentifierBuilder get() {
    // Providers are resolved in argument order, Moshi first and Scheduler last. A new
    // MultiIdentifierBuilder is made per call, so two calls may receive different builder
    // instances.
    return newInstance(moshiProvider.get(), libraryInfoBuilderProvider.get(), clientInfoBuilderProvider.get(), schedulerProvider.get());
  }

  public static MultiIdentifierBuilder_Factory create(Provider<Moshi> moshiProvider,
      Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<ClientInfoBuilder> clientInfoBuilderProvider,
      Provider<Scheduler> schedulerProvider) {
    return new MultiIdentifierBuilder_Factory(moshiProvider, libraryInfoBuilderProvider, clientInfoBuilderProvider, schedulerProvider);
  }

  /**
   * Static path that takes all four dependencies ready-made. The Scheduler is whichever one the
   * caller passes, with no check here.
   */
  public static MultiIdentifierBuilder newInstance(Moshi moshi,
      LibraryInfoBuilder libraryInfoBuilder, ClientInfoBuilder clientInfoBuilder,
      Scheduler scheduler) {
    return new MultiIdentifierBuilder(moshi, libraryInfoBuilder, clientInfoBuilder, scheduler);
  }
}
