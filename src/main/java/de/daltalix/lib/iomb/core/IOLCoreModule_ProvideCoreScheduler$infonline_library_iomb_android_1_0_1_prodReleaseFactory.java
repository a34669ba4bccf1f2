/*
 * Exposes IOLCoreModule's core Scheduler method as a Dagger Factory. get forwards to the static
 * helper, which calls the module and rejects a null result with NullPointerException. Each call
 * asks the module again; DaggerIOLCoreComponent memoizes it, so the core classes share one
 * scheduler.
 */
package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

public final class IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<Scheduler> {
  private final IOLCoreModule module;

  public IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_ProvideCoreScheduler$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static Scheduler provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoreScheduler$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
