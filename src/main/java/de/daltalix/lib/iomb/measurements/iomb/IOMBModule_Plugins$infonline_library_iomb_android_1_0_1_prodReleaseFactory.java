/*
 * Produces the set of MeasurementPlugin objects by asking IOMBModule to combine an
 * AutoAppLifecycleTracker, an AutoNetworkTracker and a ClearProofToken. The module instance is
 * held directly, while the three plugins are held as providers. get() resolves the three providers
 * and passes them, with the module, to the static plugins method, which calls the module and
 * rejects a null result. Which plugins end up in the set, and in what form, is decided by
 * IOMBModule, not here.
 */
package de.daltalix.lib.iomb.measurements.iomb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.daltalix.lib.iomb.measurements.common.MeasurementPlugin;
import de.daltalix.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.daltalix.lib.iomb.plugins.AutoNetworkTracker;
import de.daltalix.lib.iomb.plugins.ClearProofToken;

import java.util.Set;

import javax.inject.Provider;

public final class IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<Set<? extends MeasurementPlugin>> {
  /**
   * The module is stored as an object rather than a provider, because its own plugins method is
   * what builds the set.
   */
  private final IOMBModule module;

  private final Provider<AutoAppLifecycleTracker> autoAppLifecycleTrackerProvider;

  private final Provider<AutoNetworkTracker> autoNetworkTrackerProvider;

  private final Provider<ClearProofToken> clearProofTokenProvider;

  public IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOMBModule module, Provider<AutoAppLifecycleTracker> autoAppLifecycleTrackerProvider,
      Provider<AutoNetworkTracker> autoNetworkTrackerProvider,
      Provider<ClearProofToken> clearProofTokenProvider) {
    this.module = module;
    this.autoAppLifecycleTrackerProvider = autoAppLifecycleTrackerProvider;
    this.autoNetworkTrackerProvider = autoNetworkTrackerProvider;
    this.clearProofTokenProvider = clearProofTokenProvider;
  }

  @Override
  public Set<? extends MeasurementPlugin> get() {
    // The plugin providers are queried in the order lifecycle tracker, network tracker,
    // proof-token plugin, before the module is called. The module is asked again on each call.
    return plugins$infonline_library_iomb_android_1_0_1_prodRelease(module, autoAppLifecycleTrackerProvider.get(), autoNetworkTrackerProvider.get(), clearProofTokenProvider.get());
  }

  public static IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOMBModule module, Provider<AutoAppLifecycleTracker> autoAppLifecycleTrackerProvider,
      Provider<AutoNetworkTracker> autoNetworkTrackerProvider,
      Provider<ClearProofToken> clearProofTokenProvider) {
    return new IOMBModule_Plugins$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module, autoAppLifecycleTrackerProvider, autoNetworkTrackerProvider, clearProofTokenProvider);
  }

  public static Set<? extends MeasurementPlugin> plugins$infonline_library_iomb_android_1_0_1_prodRelease(
      IOMBModule instance, AutoAppLifecycleTracker autoAppLifecycleTracker,
      AutoNetworkTracker autoNetworkTracker, ClearProofToken clearProofToken) {
    // Preconditions.checkNotNullFromProvides throws NullPointerException if the module returns
    // null, so callers of get() never receive a null set.
    return Preconditions.checkNotNullFromProvides(instance.plugins$infonline_library_iomb_android_1_0_1_prodRelease(autoAppLifecycleTracker, autoNetworkTracker, clearProofToken));
  }
}
