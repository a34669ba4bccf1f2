/*
 * Produces ApplicationInfoBuilder objects for Dagger from a provided Android Context.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationInfoBuilder_Factory implements Factory<ApplicationInfoBuilder> {
  private final Provider<Context> contextProvider;

  public ApplicationInfoBuilder_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfoBuilder get() {
    // The Context provider is asked on each call and a new ApplicationInfoBuilder is constructed;
    // nothing is cached in this factory.
    return newInstance(contextProvider.get());
  }

  public static ApplicationInfoBuilder_Factory create(Provider<Context> contextProvider) {
    return new ApplicationInfoBuilder_Factory(contextProvider);
  }

  /**
   * Static path for callers that already hold a Context and want to bypass the provider.
   */
  public static ApplicationInfoBuilder newInstance(Context context) {
    return new ApplicationInfoBuilder(context);
  }
}
