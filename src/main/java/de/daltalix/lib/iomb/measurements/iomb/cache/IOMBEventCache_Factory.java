/*
 * Creates IOMBEventCache objects, which need no dependencies, so the factory holds no state.
 */
package de.daltalix.lib.iomb.measurements.iomb.cache;

import dagger.internal.Factory;

public final class IOMBEventCache_Factory implements Factory<IOMBEventCache> {
  @Override
  public IOMBEventCache get() {
    return newInstance();
  }

  public static IOMBEventCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IOMBEventCache newInstance() {
    return new IOMBEventCache();
  }

  /**
   * The holder class loads on the first create() call and gives one shared factory; each get()
   * still builds a new cache.
   */
  private static final class InstanceHolder {
    private static final IOMBEventCache_Factory INSTANCE = new IOMBEventCache_Factory();
  }
}
