/*
 * Exposes IOLCoreModule's process LifecycleOwner method as a Dagger Factory. get forwards to the
 * static helper, which calls the module and throws NullPointerException if the result is null. It
 * adds no caching itself; DaggerIOLCoreComponent wraps it in DoubleCheck, so the lifecycle
 * trackers share one owner.
 */
package de.daltalix.lib.iomb.core;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<LifecycleOwner> {
  private final IOLCoreModule module;

  public IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public LifecycleOwner get() {
    return processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_ProcessLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static LifecycleOwner processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.processLifeCycleOwner$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
