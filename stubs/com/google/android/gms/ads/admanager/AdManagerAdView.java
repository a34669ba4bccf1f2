// Stand-in for Google's Mobile Ads SDK (see com.google.android.gms.ads.AdSize): an Ad Manager
// banner view. No ad server is reachable here (runs and tests call no outside host), so every
// request ends as the SDK ends one without network: shortly after loadAd, on the main thread, the
// listener's onAdFailedToLoad with ERROR_CODE_NETWORK_ERROR; the view stays empty.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {

    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading = false;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes == null || adSizes.length == 0) {
            throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
        }
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * @return the size of the ad shown; null, as no ad is ever loaded here
     */
    public AdSize getAdSize() {
        return null;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request is ignored here. The SDK sends it to the ad server with its custom targeting.
     */
    public void loadAd(AdManagerAdRequest request) {
        if (adSizes == null || adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "Network Error."));
            }
        });
    }
}
