/*
 * Reads the Android release, API level and device name from the Build constants.
 */
package de.daltalix.lib.iomb.measurements.common;

import android.os.Build;

import javax.inject.Inject;

/**
 * The device and Android version.
 */
public class PlatformInfos {

    @Inject
    public PlatformInfos() {
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Manufacturer and model joined by one space.
     */
    public String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
