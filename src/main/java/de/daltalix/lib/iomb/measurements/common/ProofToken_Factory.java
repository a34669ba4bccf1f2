/*
 * Creates ProofToken objects for Dagger from a provided Android Context.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProofToken_Factory implements Factory<ProofToken> {
  private final Provider<Context> contextProvider;

  public ProofToken_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProofToken get() {
    // Each call reads the Context provider again and constructs a new ProofToken; this factory
    // keeps no token object.
    return newInstance(contextProvider.get());
  }

  public static ProofToken_Factory create(Provider<Context> contextProvider) {
    return new ProofToken_Factory(contextProvider);
  }

  /**
   * Bypasses the provider for callers that already have a Context.
   */
  public static ProofToken newInstance(Context context) {
    return new ProofToken(context);
  }
}
