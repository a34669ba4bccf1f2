// Stand-in for Google's Mobile Ads SDK (see AdSize): the callbacks of an ad view's load.
package com.google.android.gms.ads;

/**
 * The SDK's listener also has onAdOpened, onAdClosed, onAdClicked and onAdImpression.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
