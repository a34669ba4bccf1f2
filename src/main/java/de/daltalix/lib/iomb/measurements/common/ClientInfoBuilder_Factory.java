/*
 * Assembles ClientInfoBuilder objects for Dagger from seven providers: the measurement Setup, an
 * Android Context, a SecureSettingsRepo, a NetworkMonitor, CarrierInfo, PlatformInfos and a
 * ProofToken. The constructor only stores the providers. Nothing is resolved until get(), which
 * pulls one value from each provider and passes the seven values to newInstance. Because providers
 * are held instead of values, each get() sees whatever the providers return at that time.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.content.Context;

import dagger.internal.Factory;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.common.network.CarrierInfo;
import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor;

import javax.inject.Provider;

public final class ClientInfoBuilder_Factory implements Factory<ClientInfoBuilder> {
  private final Provider<Measurement.Setup> setupProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SecureSettingsRepo> secureSettingsRepoProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<CarrierInfo> carrierInfoProvider;

  private final Provider<PlatformInfos> platformInfosProvider;

  private final Provider<ProofToken> proofTokenProvider;

  /**
   * All seven parameter types differ, so a swapped argument here, in create() or in newInstance()
   * fails to compile instead of wiring the wrong dependency.
   */
  public ClientInfoBuilder_Factory(Provider<Measurement.Setup> setupProvider,
      Provider<Context> contextProvider, Provider<SecureSettingsRepo> secureSettingsRepoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CarrierInfo> carrierInfoProvider,
      Provider<PlatformInfos> platformInfosProvider, Provider<ProofToken> proofTokenProvider) {
    this.setupProvider = setupProvider;
    this.contextProvider = contextProvider;
    this.secureSettingsRepoProvider = secureSettingsRepoProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.carrierInfoProvider = carrierInfoProvider;
    this.platformInfosProvider = platformInfosProvider;
    this.proofTokenProvider = proofTokenProvider;
  }

  @Override
  public ClientInfoBuilder get() {
    // Resolves the providers left to right, Setup first and ProofToken last, so any work done
    // while resolving them happens in that order. Each call yields a new ClientInfoBuilder.
    return newInstance(setupProvider.get(), contextProvider.get(), secureSettingsRepoProvider.get(), networkMonitorProvider.get(), carrierInfoProvider.get(), platformInfosProvider.get(), proofTokenProvider.get());
  }

  public static ClientInfoBuilder_Factory create(Provider<Measurement.Setup> setupProvider,
      Provider<Context> contextProvider, Provider<SecureSettingsRepo> secureSettingsRepoProvider,
      Provider<NetworkMonitor> networkMonitorProvider, Provider<CarrierInfo> carrierInfoProvider,
      Provider<PlatformInfos> platformInfosProvider, Provider<ProofToken> proofTokenProvider) {
    return new ClientInfoBuilder_Factory(setupProvider, contextProvider, secureSettingsRepoProvider, networkMonitorProvider, carrierInfoProvider, platformInfosProvider, proofTokenProvider);
  }

  /**
   * Static constructor path for code that already has all seven dependencies. It only calls the
   * ClientInfoBuilder constructor, passing the arguments in the same order.
   */
  public static ClientInfoBuilder newInstance(Measurement.Setup setup, Context context,
      SecureSettingsRepo secureSettingsRepo, NetworkMonitor networkMonitor,
      CarrierInfo carrierInfo, PlatformInfos platformInfos, ProofToken proofToken) {
    return new ClientInfoBuilder(setup, context, secureSettingsRepo, networkMonitor, carrierInfo, platformInfos, proofToken);
  }
}
