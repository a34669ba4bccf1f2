/*
 * Supplies NetworkMonitor instances built from an Android Context and a core Scheduler, the same
 * pair of inputs CarrierInfo_Factory uses. The providers are held from construction; get() queries
 * the Context provider, then the Scheduler provider, and builds the monitor through newInstance.
 */
package de.daltalix.lib.iomb.measurements.common.network;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class NetworkMonitor_Factory implements Factory<NetworkMonitor> {
  private final Provider<Context> contextProvider;

  private final Provider<Scheduler> coreSchedulerProvider;

  public NetworkMonitor_Factory(Provider<Context> contextProvider,
      Provider<Scheduler> coreSchedulerProvider) {
    this.contextProvider = contextProvider;
    this.coreSchedulerProvider = coreSchedulerProvider;
  }

  @Override
  public NetworkMonitor get() {
    // Each call yields a new NetworkMonitor; no instance is kept between calls.
    return newInstance(contextProvider.get(), coreSchedulerProvider.get());
  }

  public static NetworkMonitor_Factory create(Provider<Context> contextProvider,
      Provider<Scheduler> coreSchedulerProvider) {
    return new NetworkMonitor_Factory(contextProvider, coreSchedulerProvider);
  }

  public static NetworkMonitor newInstance(Context context, Scheduler coreScheduler) {
    return new NetworkMonitor(context, coreScheduler);
  }
}
