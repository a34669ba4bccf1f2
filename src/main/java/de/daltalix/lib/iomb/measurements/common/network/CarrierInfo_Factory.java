/*
 * Builds CarrierInfo objects from an Android Context and a core Scheduler. The factory keeps one
 * provider for each input; get() draws a value from both and passes them to newInstance, which
 * callers that already hold both values can also call directly.
 */
package de.daltalix.lib.iomb.measurements.common.network;

import android.content.Context;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class CarrierInfo_Factory implements Factory<CarrierInfo> {
  private final Provider<Context> contextProvider;

  private final Provider<Scheduler> coreSchedulerProvider;

  public CarrierInfo_Factory(Provider<Context> contextProvider,
      Provider<Scheduler> coreSchedulerProvider) {
    this.contextProvider = contextProvider;
    this.coreSchedulerProvider = coreSchedulerProvider;
  }

  @Override
  public CarrierInfo get() {
    // Nothing is cached here, so every call constructs a new CarrierInfo.
    return newInstance(contextProvider.get(), coreSchedulerProvider.get());
  }

  public static CarrierInfo_Factory create(Provider<Context> contextProvider,
      Provider<Scheduler> coreSchedulerProvider) {
    return new CarrierInfo_Factory(contextProvider, coreSchedulerProvider);
  }

  public static CarrierInfo newInstance(Context context, Scheduler coreScheduler) {
    return new CarrierInfo(context, coreScheduler);
  }
}
