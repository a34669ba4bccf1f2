/*
 * Produces SecureSettingsRepo objects for Dagger from a provided Android Context.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecureSettingsRepo_Factory implements Factory<SecureSettingsRepo> {
  private final Provider<Context> contextProvider;

  public SecureSettingsRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureSettingsRepo get() {
    // The Context is taken from the provider on each call and wrapped in a new SecureSettingsRepo.
    // Repeated calls therefore give distinct repository objects, since this class stores none.
    return newInstance(contextProvider.get());
  }

  public static SecureSettingsRepo_Factory create(Provider<Context> contextProvider) {
    return new SecureSettingsRepo_Factory(contextProvider);
  }

  public static SecureSettingsRepo newInstance(Context context) {
    return new SecureSettingsRepo(context);
  }
}
