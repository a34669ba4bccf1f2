/*
 * Wires one core dependency graph from a single Context and hands out a shared IOLCore plus
 * factories for per-setup IOMB measurement graphs. The only way in is factory().create(context),
 * which rejects a null context, builds a fresh IOLCoreModule and runs initialize. initialize fills
 * the Provider fields, most wrapped in DoubleCheck so each yields a single instance per component.
 * Nothing is built until a get() call. The inner IOMBComponentImpl reads the outer context,
 * scheduler, Moshi, settings, network monitor, proof token, time stamper and lifecycle-owner
 * providers, so every measurement graph made from one core component shares those objects.
 */
package de.daltalix.lib.iomb.core;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.ClientInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.ClientInfoBuilder_Factory;
import de.daltalix.lib.iomb.measurements.common.CommonModule;
import de.daltalix.lib.iomb.measurements.common.CommonModule_MeasurementSchedulerFactory;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder;
import de.daltalix.lib.iomb.measurements.common.LibraryInfoBuilder_Factory;
import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder;
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder_Factory;
import de.daltalix.lib.iomb.measurements.common.PlatformInfos;
import de.daltalix.lib.iomb.measurements.common.PlatformInfos_Factory;
import de.daltalix.lib.iomb.measurements.common.ProofToken;
import de.daltalix.lib.iomb.measurements.common.ProofToken_Factory;
import de.daltalix.lib.iomb.measurements.common.SecureSettingsRepo;
import de.daltalix.lib.iomb.measurements.common.SecureSettingsRepo_Factory;
import de.daltalix.lib.iomb.measurements.common.network.CarrierInfo;
import de.daltalix.lib.iomb.measurements.common.network.CarrierInfo_Factory;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor_Factory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBComponent;
import de.daltalix.lib.iomb.measurements.iomb.IOMBConfig;
import de.daltalix.lib.iomb.measurements.iomb.IOMBMeasurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBMeasurement_Factory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBModule;
import de.daltalix.lib.iomb.measurements.iomb.IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBModule_SetupFactory;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;
import de.daltalix.lib.iomb.measurements.iomb.cache.IOMBEventCache_Factory;
import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigManager;
import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigManager_Factory;
import de.daltalix.lib.iomb.measurements.iomb.dispatch.IOMBEventDispatcher;
import de.daltalix.lib.iomb.measurements.iomb.dispatch.IOMBEventDispatcher_Factory;
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBEventProcessor;
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBEventProcessor_Factory;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker_Factory;
import de.daltalix.lib.iomb.plugins.AutoNetworkTracker;
import de.daltalix.lib.iomb.plugins.AutoNetworkTracker_Factory;
import de.daltalix.lib.iomb.plugins.ClearProofToken;
import de.daltalix.lib.iomb.plugins.ClearProofToken_Factory;
import de.daltalix.lib.iomb.util.TimeStamper;
import de.daltalix.lib.iomb.util.TimeStamper_Factory;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.Set;

import javax.inject.Provider;

/**
 * Provider fields are assigned only inside initialize and are not reassigned after it.
 */
@SuppressWarnings("unchecked")
public final class DaggerIOLCoreComponent implements IOLCoreComponent {
  /**
   * Always hands back the exact Context given to create, because InstanceFactory wraps a fixed
   * instance.
   */
  private Provider<Context> contextProvider;

  private Provider<MeasurementFactory> measurementFactoryProvider;

  /**
   * Memoized, so MeasurementManager, IOLCore, NetworkMonitor and CarrierInfo all receive one
   * shared Scheduler.
   */
  private Provider<Scheduler> provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseProvider;

  /**
   * Left unscoped: each get() builds a new MeasurementManager, and the memoized IOLCore is its
   * only consumer here.
   */
  private Provider<MeasurementManager> measurementManagerProvider;

  private Provider<IOLCore> iOLCoreProvider;

  private Provider<Moshi> moshi$infonline_library_iomb_android_1_0_1_prodReleaseProvider;

  private Provider<SecureSettingsRepo> secureSettingsRepoProvider;

  private Provider<NetworkMonitor> networkMonitorProvider;

  private Provider<PlatformInfos> platformInfosProvider;

  private Provider<ProofToken> proofTokenProvider;

  private Provider<TimeStamper> timeStamperProvider;

  private Provider<LifecycleOwner> processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseProvider;

  /**
   * Each get() returns a new IOMBComponentFactory; MeasurementFactory keeps whichever one it
   * pulls.
   */
  private Provider<IOMBComponent.Factory> getIombComponentFactoryProvider;

  /**
   * Private; reached only through Factory.create.
   */
  private DaggerIOLCoreComponent(IOLCoreModule iOLCoreModuleParam, Context contextParam) {

    initialize(iOLCoreModuleParam, contextParam);

  }

  public static IOLCoreComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Order matters: each create call captures the provider objects passed to it, so a field must be
   * assigned before a later line hands it on. Creating iOLCoreProvider above
   * measurementManagerProvider, for example, would capture null.
   */
  private void initialize(final IOLCoreModule iOLCoreModuleParam, final Context contextParam) {
    this.contextProvider = InstanceFactory.create(contextParam);
    // The anonymous class needs no state of its own, because IOMBComponentFactory is an inner
    // class that reaches the outer providers.
    getIombComponentFactoryProvider = new Provider<IOMBComponent.Factory>() {
      @Override
      public IOMBComponent.Factory get() {
        return new IOMBComponentFactory();
      }
    };
    this.measurementFactoryProvider = DoubleCheck.provider(MeasurementFactory_Factory.create(getIombComponentFactoryProvider));
    this.provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseProvider = DoubleCheck.provider(IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(iOLCoreModuleParam));
    // No DoubleCheck wrapper here, matching the unscoped field above.
    this.measurementManagerProvider = MeasurementManager_Factory.create(contextProvider, measurementFactoryProvider, provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseProvider);
    this.iOLCoreProvider = DoubleCheck.provider(IOLCore_Factory.create(measurementManagerProvider, provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseProvider));
    this.moshi$infonline_library_iomb_android_1_0_1_prodReleaseProvider = DoubleCheck.provider(IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(iOLCoreModuleParam));
    this.secureSettingsRepoProvider = DoubleCheck.provider(SecureSettingsRepo_Factory.create(contextProvider));
    this.networkMonitorProvider = DoubleCheck.provider(NetworkMonitor_Factory.create(contextProvider, provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseProvider));
    this.platformInfosProvider = DoubleCheck.provider(PlatformInfos_Factory.create());
    this.proofTokenProvider = DoubleCheck.provider(ProofToken_Factory.create(contextProvider));
    this.timeStamperProvider = DoubleCheck.provider(TimeStamper_Factory.create());
    this.processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseProvider = DoubleCheck.provider(IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(iOLCoreModuleParam));
  }

  /**
   * Returns the same IOLCore on every call for this component; the first call builds it together
   * with its MeasurementManager and the scheduler.
   */
  @Override
  public IOLCore getIolCore() {
    return iOLCoreProvider.get();
  }

  /**
   * Returns a fresh factory each time; IOMBComponentFactory has no fields, so any instance behaves
   * alike.
   */
  @Override
  public IOMBComponent.Factory getIombComponentFactory() {
    return new IOMBComponentFactory();
  }

  /**
   * Gives each component its own new IOLCoreModule, so separate components share no module
   * instance.
   */
  private static final class Factory implements IOLCoreComponent.Factory {
    @Override
    public IOLCoreComponent create(Context context) {
      // A null context throws NullPointerException here, before any wiring.
      Preconditions.checkNotNull(context);
      return new DaggerIOLCoreComponent(new IOLCoreModule(), context);
    }
  }

  /**
   * Each create call yields an independent measurement graph backed by the shared core providers.
   */
  private final class IOMBComponentFactory implements IOMBComponent.Factory {
    @Override
    public IOMBComponent create(IOMBSetup setup, IOMBConfig config) {
      // A null setup fails fast with NullPointerException.
      Preconditions.checkNotNull(setup);
      return new IOMBComponentImpl(new IOMBModule(), new CommonModule(), setup, config);
    }
  }

  /**
   * Its DoubleCheck providers are singletons only within one instance. Two graphs from separate
   * create calls each get their own dispatcher, processor and measurement, but they share every
   * provider taken from the outer class.
   */
  private final class IOMBComponentImpl implements IOMBComponent {
    /**
     * Holds the raw IOMBSetup. IOMBMeasurement receives this one directly.
     */
    private Provider<IOMBSetup> setupProvider;

    /**
     * Measurement.Setup derived from setupProvider by IOMBModule; most of this graph consumes this
     * form.
     */
    private Provider<Measurement.Setup> setupProvider2;

    private Provider<Scheduler> measurementSchedulerProvider;

    private Provider<IOMBConfigManager> iOMBConfigManagerProvider;

    private Provider<IOMBEventDispatcher> iOMBEventDispatcherProvider;

    private Provider<LibraryInfoBuilder> libraryInfoBuilderProvider;

    private Provider<CarrierInfo> carrierInfoProvider;

    private Provider<ClientInfoBuilder> clientInfoBuilderProvider;

    private Provider<IOMBEventProcessor> iOMBEventProcessorProvider;

    private Provider<MultiIdentifierBuilder> multiIdentifierBuilderProvider;

    private Provider<AutoAppLifecycleTracker> autoAppLifecycleTrackerProvider;

    private Provider<AutoNetworkTracker> autoNetworkTrackerProvider;

    private Provider<ClearProofToken> clearProofTokenProvider;

    private Provider<Set<? extends MeasurementPlugin>> plugins$infonline_library_iomb_android_1_0_1_prodReleaseProvider;

    private Provider<IOMBMeasurement> iOMBMeasurementProvider;

    private IOMBComponentImpl(IOMBModule iOMBModuleParam, CommonModule commonModuleParam,
        IOMBSetup setupParam, IOMBConfig configParam) {

      initialize(iOMBModuleParam, commonModuleParam, setupParam, configParam);

    }

    /**
     * Same ordering rule as the outer initialize: setupProvider and setupProvider2 come first
     * because almost every later create captures them.
     */
    private void initialize(final IOMBModule iOMBModuleParam,
        final CommonModule commonModuleParam, final IOMBSetup setupParam,
        final IOMBConfig configParam) {
      this.setupProvider = InstanceFactory.create(setupParam);
      this.setupProvider2 = DoubleCheck.provider(IOMBModule_SetupFactory.create(iOMBModuleParam, setupProvider));
      this.measurementSchedulerProvider = DoubleCheck.provider(CommonModule_MeasurementSchedulerFactory.create(commonModuleParam, setupProvider2));
      // Unscoped; the memoized IOMBMeasurement is its only consumer here.
      this.iOMBConfigManagerProvider = IOMBConfigManager_Factory.create(setupProvider2);
      this.iOMBEventDispatcherProvider = DoubleCheck.provider(IOMBEventDispatcher_Factory.create(setupProvider2, moshi$infonline_library_iomb_android_1_0_1_prodReleaseProvider));
      this.libraryInfoBuilderProvider = DoubleCheck.provider(LibraryInfoBuilder_Factory.create(setupProvider2));
      // SingleCheck also caches the first instance, but without DoubleCheck's lock; it scopes
      // CarrierInfo to this graph while using the core context and scheduler.
      this.carrierInfoProvider = SingleCheck.provider(CarrierInfo_Factory.create(contextProvider, provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseProvider));
      // Combines this graph's setup with shared core objects; the settings repo, network monitor,
      // platform infos and proof token are the same instances across all graphs.
      this.clientInfoBuilderProvider = DoubleCheck.provider(ClientInfoBuilder_Factory.create(setupProvider2, contextProvider, secureSettingsRepoProvider, networkMonitorProvider, carrierInfoProvider, platformInfosProvider, proofTokenProvider));
      this.iOMBEventProcessorProvider = DoubleCheck.provider(IOMBEventProcessor_Factory.create(setupProvider2, measurementSchedulerProvider, moshi$infonline_library_iomb_android_1_0_1_prodReleaseProvider, libraryInfoBuilderProvider, clientInfoBuilderProvider, timeStamperProvider, proofTokenProvider));
      this.multiIdentifierBuilderProvider = DoubleCheck.provider(MultiIdentifierBuilder_Factory.create(moshi$infonline_library_iomb_android_1_0_1_prodReleaseProvider, libraryInfoBuilderProvider, clientInfoBuilderProvider, measurementSchedulerProvider));
      this.autoAppLifecycleTrackerProvider = DoubleCheck.provider(AutoAppLifecycleTracker_Factory.create(measurementSchedulerProvider, processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseProvider));
      this.autoNetworkTrackerProvider = DoubleCheck.provider(AutoNetworkTracker_Factory.create(measurementSchedulerProvider, networkMonitorProvider));
      this.clearProofTokenProvider = DoubleCheck.provider(ClearProofToken_Factory.create(measurementSchedulerProvider, processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseProvider, proofTokenProvider));
      // Builds the plugin set from the three tracker providers, each a singleton within this
      // graph.
      this.plugins$infonline_library_iomb_android_1_0_1_prodReleaseProvider = DoubleCheck.provider(IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory.create(iOMBModuleParam, autoAppLifecycleTrackerProvider, autoNetworkTrackerProvider, clearProofTokenProvider));
      // The event cache factory is passed unwrapped, so no caching is added here.
      this.iOMBMeasurementProvider = DoubleCheck.provider(IOMBMeasurement_Factory.create(setupProvider, measurementSchedulerProvider, iOMBConfigManagerProvider, IOMBEventCache_Factory.create(), iOMBEventDispatcherProvider, iOMBEventProcessorProvider, networkMonitorProvider, multiIdentifierBuilderProvider, plugins$infonline_library_iomb_android_1_0_1_prodReleaseProvider, proofTokenProvider));
    }

    /**
     * The first call builds the whole measurement chain; later calls return that same
     * IOMBMeasurement.
     */
    @Override
    public IOMBMeasurement getMeasurement() {
      return iOMBMeasurementProvider.get();
    }
  }
}
