/*
 * Produces AutoAppLifecycleTracker objects for Dagger, keeping a Scheduler provider and a
 * LifecycleOwner provider and resolving both each time get is called, so every call yields a
 * separate tracker.
 */
package de.daltalix.lib.iomb.plugins;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class AutoAppLifecycleTracker_Factory implements Factory<AutoAppLifecycleTracker> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  public AutoAppLifecycleTracker_Factory(Provider<Scheduler> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
  }

  @Override
  public AutoAppLifecycleTracker get() {
    return newInstance(schedulerProvider.get(), lifecycleOwnerProvider.get());
  }

  /**
   * Static entry point that only wraps the given providers; nothing is resolved until get runs.
   */
  public static AutoAppLifecycleTracker_Factory create(Provider<Scheduler> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider) {
    return new AutoAppLifecycleTracker_Factory(schedulerProvider, lifecycleOwnerProvider);
  }

  /**
   * Builds a tracker directly from resolved values, bypassing the providers held by any factory.
   */
  public static AutoAppLifecycleTracker newInstance(Scheduler scheduler,
      LifecycleOwner lifecycleOwner) {
    return new AutoAppLifecycleTracker(scheduler, lifecycleOwner);
  }
}
