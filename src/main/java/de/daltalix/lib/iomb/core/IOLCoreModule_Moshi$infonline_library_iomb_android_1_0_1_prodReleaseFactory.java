/*
 * Adapts IOLCoreModule's Moshi method to Dagger's Factory interface. get delegates to the static
 * helper, which calls the module and throws NullPointerException if it returns null. Each get
 * calls the module again; the single shared Moshi comes from the DoubleCheck wrapper in
 * DaggerIOLCoreComponent.
 */
package de.daltalix.lib.iomb.core;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<Moshi> {
  private final IOLCoreModule module;

  public IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return moshi$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_Moshi$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static Moshi moshi$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.moshi$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
