/*
 * Produces AutoNetworkTracker objects for Dagger by pairing a Scheduler provider with a
 * NetworkMonitor provider. get resolves both on each call and builds a new tracker, while create
 * and newInstance expose the factory and the plain constructor as static helpers.
 */
package de.daltalix.lib.iomb.plugins;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AutoNetworkTracker_Factory implements Factory<AutoNetworkTracker> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  public AutoNetworkTracker_Factory(Provider<Scheduler> schedulerProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    this.schedulerProvider = schedulerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public AutoNetworkTracker get() {
    // Each call asks the NetworkMonitor provider again, so whether trackers share a monitor
    // depends on what that provider returns.
    return newInstance(schedulerProvider.get(), networkMonitorProvider.get());
  }

  public static AutoNetworkTracker_Factory create(Provider<Scheduler> schedulerProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new AutoNetworkTracker_Factory(schedulerProvider, networkMonitorProvider);
  }

  public static AutoNetworkTracker newInstance(Scheduler scheduler,
      NetworkMonitor networkMonitor) {
    return new AutoNetworkTracker(scheduler, networkMonitor);
  }
}
