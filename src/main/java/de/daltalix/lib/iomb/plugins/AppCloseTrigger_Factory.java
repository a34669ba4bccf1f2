/*
 * Produces AppCloseTrigger objects for Dagger from a Scheduler provider and a LifecycleOwner
 * provider. get resolves both on every call and passes them to a new trigger, create wraps
 * providers in a factory, and newInstance builds a trigger from values already in hand.
 */
package de.daltalix.lib.iomb.plugins;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AppCloseTrigger_Factory implements Factory<AppCloseTrigger> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  public AppCloseTrigger_Factory(Provider<Scheduler> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
  }

  @Override
  public AppCloseTrigger get() {
    // The scheduler is obtained before the lifecycle owner.
    return newInstance(schedulerProvider.get(), lifecycleOwnerProvider.get());
  }

  public static AppCloseTrigger_Factory create(Provider<Scheduler> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    return new AppCloseTrigger_Factory(schedulerProvider, lifecycleOwnerProvider);
  }

  public static AppCloseTrigger newInstance(Scheduler scheduler, LifecycleOwner lifecycleOwner) {
    return new AppCloseTrigger(scheduler, lifecycleOwner);
  }
}
