/*
 * Hands out PlatformInfos objects for Dagger. Because it needs no dependencies, the factory itself
 * is one shared instance.
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;

public final class PlatformInfos_Factory implements Factory<PlatformInfos> {
  @Override
  public PlatformInfos get() {
    // Every call returns a new PlatformInfos, even though the factory is a single instance.
    return newInstance();
  }

  public static PlatformInfos_Factory create() {
    // InstanceHolder is loaded only on the first call, and the JVM initializes it just once, even
    // when calls arrive at the same time.
    return InstanceHolder.INSTANCE;
  }

  public static PlatformInfos newInstance() {
    return new PlatformInfos();
  }

  private static final class InstanceHolder {
    private static final PlatformInfos_Factory INSTANCE = new PlatformInfos_Factory();
  }
}
