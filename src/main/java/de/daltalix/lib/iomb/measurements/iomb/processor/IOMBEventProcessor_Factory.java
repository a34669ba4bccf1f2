/*
 * Supplies IOMBEventProcessor objects to Dagger by holding seven providers, one per constructor
 * argument, and resolving all of them whenever get runs. The static create method wraps a set of
 * providers in a factory. The static newInstance method takes values that are already resolved and
 * calls the constructor directly, so callers holding real objects skip the providers entirely. No
 * value is cached between calls.
 */
package de.daltalix.lib.iomb.measurements.iomb.processor;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.ClientInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.ProofToken;
import de.daltalix.lib.iomb.util.TimeStamper;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class IOMBEventProcessor_Factory implements Factory<IOMBEventProcessor> {
  private final Provider<Measurement.Setup> setupProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<LibraryInfoBuilder> libraryInfoBuilderProvider;

  private final Provider<ClientInfoBuilder> clientInfoBuilderProvider;

  private final Provider<TimeStamper> timeStamperProvider;

  private final Provider<ProofToken> proofTokenProvider;

  /**
   * Stores the providers without calling them or checking them for null, so a null provider only
   * fails later, when get dereferences it.
   */
  public IOMBEventProcessor_Factory(
      Provider<Measurement.Setup> setupProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<Moshi> moshiProvider,
      Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<ClientInfoBuilder> clientInfoBuilderProvider,
      Provider<TimeStamper> timeStamperProvider,
      Provider<ProofToken> proofTokenProvider) {
    this.setupProvider = setupProvider;
    this.schedulerProvider = schedulerProvider;
    this.moshiProvider = moshiProvider;
    this.libraryInfoBuilderProvider = libraryInfoBuilderProvider;
    this.clientInfoBuilderProvider = clientInfoBuilderProvider;
    this.timeStamperProvider = timeStamperProvider;
    this.proofTokenProvider = proofTokenProvider;
  }

  @Override
  public IOMBEventProcessor get() {
    // Resolves the providers in parameter order, setup first and proof token last, since Java
    // evaluates arguments left to right. Each call builds a new processor, and whether its
    // dependencies are shared with earlier processors depends on what each provider returns.
    return newInstance(
        setupProvider.get(),
        schedulerProvider.get(),
        moshiProvider.get(),
        libraryInfoBuilderProvider.get(),
        clientInfoBuilderProvider.get(),
        timeStamperProvider.get(),
        proofTokenProvider.get());
  }

  public static IOMBEventProcessor_Factory create(
      Provider<Measurement.Setup> setupProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<Moshi> moshiProvider,
      Provider<LibraryInfoBuilder> libraryInfoBuilderProvider,
      Provider<ClientInfoBuilder> clientInfoBuilderProvider,
      Provider<TimeStamper> timeStamperProvider,
      Provider<ProofToken> proofTokenProvider) {
    return new IOMBEventProcessor_Factory(
        setupProvider,
        schedulerProvider,
        moshiProvider,
        libraryInfoBuilderProvider,
        clientInfoBuilderProvider,
        timeStamperProvider,
        proofTokenProvider);
  }

  /**
   * The argument order here must match the IOMBEventProcessor constructor, because values are
   * passed by position.
   */
  public static IOMBEventProcessor newInstance(
      Measurement.Setup setup,
      Scheduler scheduler,
      Moshi moshi,
      LibraryInfoBuilder libraryInfoBuilder,
      ClientInfoBuilder clientInfoBuilder,
      TimeStamper timeStamper,
      ProofToken proofToken) {
    return new IOMBEventProcessor(
        setup,
        scheduler,
        moshi,
        libraryInfoBuilder,
        clientInfoBuilder,
        timeStamper,
        proofToken);
  }
}
