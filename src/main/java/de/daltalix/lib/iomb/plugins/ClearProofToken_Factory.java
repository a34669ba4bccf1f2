/*
 * Produces ClearProofToken objects for Dagger from providers of a Scheduler, a LifecycleOwner and
 * a ProofToken. The factory stores the providers untouched; get resolves all three on each call
 * and constructs a new ClearProofToken, and newInstance does the same construction from values
 * supplied directly.
 */
package de.daltalix.lib.iomb.plugins;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.common.ProofToken;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class ClearProofToken_Factory implements Factory<ClearProofToken> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<ProofToken> proofTokenProvider;

  public ClearProofToken_Factory(Provider<Scheduler> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider, Provider<ProofToken> proofTokenProvider) {
    this.schedulerProvider = schedulerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.proofTokenProvider = proofTokenProvider;
  }

  @Override
  public ClearProofToken get() {
    // Resolution order is scheduler, lifecycle owner, then proof token. If the token provider
    // hands back a shared object, every instance built here works on that same token.
    return newInstance(schedulerProvider.get(), lifecycleOwnerProvider.get(), proofTokenProvider.get());
  }

  public static ClearProofToken_Factory create(Provider<Scheduler> schedulerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider, Provider<ProofToken> proofTokenProvider) {
    return new ClearProofToken_Factory(schedulerProvider, lifecycleOwnerProvider, proofTokenProvider);
  }

  public static ClearProofToken newInstance(Scheduler scheduler, LifecycleOwner lifecycleOwner,
      ProofToken proofToken) {
    return new ClearProofToken(scheduler, lifecycleOwner, proofToken);
  }
}
