// Stand-in for Google's Mobile Ads SDK (play-services-ads): the registry serves only 19.0.1, which
// has no admanager package and no LoadAdError, and 25.x, whose public classes (play-services-ads-api)
// are not served. AdSize: a banner size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * There are no getters here, unlike the SDK's getWidth and getHeight.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
