/*
 * Exposes IOLCoreModule's data-path method, which turns a Context into a File, as a Dagger
 * Factory. Each get pulls the Context from contextProvider at that moment and passes it to the
 * module. The static helper can also be called with a module and Context directly, and it turns a
 * null File into NullPointerException.
 */
package de.daltalix.lib.iomb.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory implements Factory<File> {
  private final IOLCoreModule module;

  private final Provider<Context> contextProvider;

  public IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory(
      IOLCoreModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // The Context is resolved on every call rather than once in the constructor, so the provider
    // is only consulted when a File is requested.
    return provideDataPath$infonline_library_iomb_android_1_0_1_prodRelease(module, contextProvider.get());
  }

  public static IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory create(
      IOLCoreModule module, Provider<Context> contextProvider) {
    return new IOLCoreModule_ProvideDataPath$infonline_library_iomb_android_1_0_1_prodReleaseFactory(module, contextProvider);
  }

  public static File provideDataPath$infonline_library_iomb_android_1_0_1_prodRelease(
      IOLCoreModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataPath$infonline_library_iomb_android_1_0_1_prodRelease(context));
  }
}
