/*
 * Assembles IOMBMeasurement from ten dependencies, among them the IOMBSetup, a Scheduler, the
 * config, cache, dispatch and processing components, a NetworkMonitor and a plugin set. Each
 * dependency is held as a provider and resolved only when get() runs, so creating the factory
 * triggers no construction. get() reads all ten providers in parameter order and forwards the
 * results to newInstance, which calls the IOMBMeasurement constructor with the same argument
 * order. The NetworkMonitor and plugin-set types are the ones that NetworkMonitor_Factory and the
 * IOMBModule plugins factory produce.
 */
package de.daltalix.lib.iomb.measurements.iomb;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder;
import de.daltalix.lib.iomb.measurements.common.ProofToken;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;
import de.daltalix.lib.iomb.measurements.iomb.cache.IOMBEventCache;
import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigManager;
import de.daltalix.lib.iomb.measurements.iomb.dispatch.IOMBEventDispatcher;
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBEventProcessor;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.Set;

import javax.inject.Provider;

public final class IOMBMeasurement_Factory implements Factory<IOMBMeasurement> {
  private final Provider<IOMBSetup> setupProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<IOMBConfigManager> configManagerProvider;

  private final Provider<IOMBEventCache> eventCacheProvider;

  private final Provider<IOMBEventDispatcher> eventDispatcherProvider;

  private final Provider<IOMBEventProcessor> eventProcessorProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider;

  /**
   * The wildcard element type lets any Set of MeasurementPlugin subtypes be injected, matching the
   * Set<? extends MeasurementPlugin> that the IOMBModule plugins factory returns.
   */
  private final Provider<Set<? extends MeasurementPlugin>> pluginsProvider;

  private final Provider<ProofToken> proofTokenProvider;

  /**
   * The constructor only stores the providers and calls none of them, so no dependency is touched
   * until get().
   */
  public IOMBMeasurement_Factory(Provider<IOMBSetup> setupProvider,
      Provider<Scheduler> schedulerProvider, Provider<IOMBConfigManager> configManagerProvider,
      Provider<IOMBEventCache> eventCacheProvider,
      Provider<IOMBEventDispatcher> eventDispatcherProvider,
      Provider<IOMBEventProcessor> eventProcessorProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider,
      Provider<Set<? extends MeasurementPlugin>> pluginsProvider,
      Provider<ProofToken> proofTokenProvider) {
    this.setupProvider = setupProvider;
    this.schedulerProvider = schedulerProvider;
    this.configManagerProvider = configManagerProvider;
    this.eventCacheProvider = eventCacheProvider;
    this.eventDispatcherProvider = eventDispatcherProvider;
    this.eventProcessorProvider = eventProcessorProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.multiIdentifierBuilderProvider = multiIdentifierBuilderProvider;
    this.pluginsProvider = pluginsProvider;
    this.proofTokenProvider = proofTokenProvider;
  }

  @Override
  public IOMBMeasurement get() {
    // Java evaluates these arguments left to right, so the setup is obtained first and the proof
    // token last. If one provider throws, the later providers are not queried and no
    // IOMBMeasurement is built. When all succeed, every call creates a new IOMBMeasurement.
    return newInstance(setupProvider.get(), schedulerProvider.get(), configManagerProvider.get(), eventCacheProvider.get(), eventDispatcherProvider.get(), eventProcessorProvider.get(), networkMonitorProvider.get(), multiIdentifierBuilderProvider.get(), pluginsProvider.get(), proofTokenProvider.get());
  }

  /**
   * Static alternative to the constructor, taking the same ten providers in the same order.
   */
  public static IOMBMeasurement_Factory create(Provider<IOMBSetup> setupProvider,
      Provider<Scheduler> schedulerProvider, Provider<IOMBConfigManager> configManagerProvider,
      Provider<IOMBEventCache> eventCacheProvider,
      Provider<IOMBEventDispatcher> eventDispatcherProvider,
      Provider<IOMBEventProcessor> eventProcessorProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider,
      Provider<Set<? extends MeasurementPlugin>> pluginsProvider,
      Provider<ProofToken> proofTokenProvider) {
    return new IOMBMeasurement_Factory(setupProvider, schedulerProvider, configManagerProvider, eventCacheProvider, eventDispatcherProvider, eventProcessorProvider, networkMonitorProvider, multiIdentifierBuilderProvider, pluginsProvider, proofTokenProvider);
  }

  /**
   * Builds IOMBMeasurement directly from already-resolved values, bypassing the providers. get()
   * delegates here, so both paths construct the object the same way.
   */
  public static IOMBMeasurement newInstance(IOMBSetup setup, Scheduler scheduler,
      IOMBConfigManager configManager, IOMBEventCache eventCache,
      IOMBEventDispatcher eventDispatcher, IOMBEventProcessor eventProcessor,
      NetworkMonitor networkMonitor, MultiIdentifierBuilder multiIdentifierBuilder,
      Set<? extends MeasurementPlugin> plugins, ProofToken proofToken) {
    return new IOMBMeasurement(setup, scheduler, configManager, eventCache, eventDispatcher, eventProcessor, networkMonitor, multiIdentifierBuilder, plugins, proofToken);
  }
}
