/*
 * Reports how many CPU cores the device has, computing the number once and caching it in a static
 * field for later calls. On newer platform levels the runtime's processor count is used. On older
 * ones it counts the per-core directories under the system CPU path, and falls back to 1 if that
 * listing fails.
 */
package de.pelsavia.framework.module.ereader.utility;

import android.os.Build;

import de.pelsavia.framework.core.analytics.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class CpuCoreCounter {

  private static final String CPU_PATH = "/sys/devices/system/cpu/";
  /**
   * Zero means not yet computed, so the first call to getCount fills it.
   */
  private static int count = 0;

  public static int getCount() {
    if (count == 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        count = Runtime.getRuntime().availableProcessors();
        Logger.getLogger(CpuCoreCounter.class).info("Available Processors: " + count);
      } else {
        count = countCoresOldDevice();
      }
    }
    return count;
  }

  /**
   * Counts sysfs entries such as cpu0 or cpu12; entries such as cpufreq or cpuidle fail the
   * full-name regex and are skipped.
   */
  private static int countCoresOldDevice() {
    class CpuFilter implements FileFilter {
      @Override
      public boolean accept(File pathname) {
        if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
          return true;
        }
        return false;
      }
    }

    try {
      File dir = new File(CPU_PATH);
      File[] files = dir.listFiles(new CpuFilter());
      // A null listing means the directory could not be read, so one core is assumed.
      return files != null ? files.length : 1;
    } catch (Exception e) {
      return 1;
    }
  }
}
