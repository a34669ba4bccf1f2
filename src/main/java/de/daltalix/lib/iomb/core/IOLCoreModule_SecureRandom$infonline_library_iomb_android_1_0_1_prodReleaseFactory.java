/*
 * Supplies a SecureRandom to Dagger by calling the matching method on an IOLCoreModule held from
 * construction, through a static helper that get() also uses. The module is asked again on every
 * get().
 */
package de.daltalix.lib.iomb.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.SecureRandom;

public final class IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<SecureRandom> {
  private final IOLCoreModule module;

  public IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module) {
    this.module = module;
  }

  @Override
  public SecureRandom get() {
    return secureRandom$infonline_library_iomb_android_1_0_1_prodRelease(module);
  }

  public static IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module) {
    return new IOLCoreModule_SecureRandom$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module);
  }

  public static SecureRandom secureRandom$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null SecureRandom never reaches the code that receives it.
    return Preconditions.checkNotNullFromProvides(instance.secureRandom$infonline_library_iomb_android_1_0_1_prodRelease());
  }
}
