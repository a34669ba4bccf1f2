package de.pelsavia.framework.utility.device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen density of the device.
 */
public class Density {

    private static Density instance;

    private Density() {
    }

    public static synchronized Density getInstance() {
        if (instance == null) {
            instance = new Density();
        }
        return instance;
    }

    /**
     * @return the density bucket used in config keys: "mdpi" (also below), "hdpi", "xhdpi",
     * "xxhdpi" or "xxxhdpi"
     */
    public String getDensityOfDevice() {
        int dpi = metrics().densityDpi;
        // Each bucket includes its upper bound. For example, 420 dpi lies between 320 and 480 and
        // gives "xxhdpi".
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    /**
     * @return dp converted to whole pixels, e.g. 80 dp at density 2.0 gives 160
     */
    public int getPixelAsIntBasedOnDensity(double dp) {
        // Rounded, not truncated: 1.5 dp at density 1.5 is 2.25 px, which gives 2.
        return (int) Math.round(dp * metrics().density);
    }

    private DisplayMetrics metrics() {
        // System resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics();
    }
}
