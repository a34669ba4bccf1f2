/*
 * Supplies TimeStamper objects for Dagger; get builds a new one on each call.
 */
package de.daltalix.lib.iomb.util;

import dagger.internal.Factory;

public final class TimeStamper_Factory implements Factory<TimeStamper> {
  @Override
  public TimeStamper get() {
    return newInstance();
  }

  public static TimeStamper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeStamper newInstance() {
    return new TimeStamper();
  }

  /**
   * Class initialization creates the single shared factory on the first call to create.
   */
  private static final class InstanceHolder {
    private static final TimeStamper_Factory INSTANCE = new TimeStamper_Factory();
  }
}
