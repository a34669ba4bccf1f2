/*
 * Yields SchedulerFactory objects for Dagger. It has no inputs, so one shared factory instance
 * serves every caller.
 */
package de.daltalix.lib.iomb.measurements.common;

import dagger.internal.Factory;

public final class SchedulerFactory_Factory implements Factory<SchedulerFactory> {
  @Override
  public SchedulerFactory get() {
    // Although the factory is shared, each get() still constructs a new SchedulerFactory.
    return newInstance();
  }

  public static SchedulerFactory_Factory create() {
    // The holder class is initialized on first use, so the shared factory is created only once.
    return InstanceHolder.INSTANCE;
  }

  public static SchedulerFactory newInstance() {
    return new SchedulerFactory();
  }

  private static final class InstanceHolder {
    private static final SchedulerFactory_Factory INSTANCE = new SchedulerFactory_Factory();
  }
}
