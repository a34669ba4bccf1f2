package de.pelsavia.framework.module.gallery.ads;

import androidx.core.util.Pair;

import com.google.android.gms.ads.AdSize;

import java.util.List;

/**
 * Ad settings of a gallery (from its answer's "advert"): ad unit, allowed sizes and the custom
 * targeting key-value pairs.
 */
public class AdParams {

    /**
     * The array and the list are kept as handed in, so changes the giver makes to them show here
     * too.
     */
    private final String adUnitId;
    private final AdSize[] sizes;
    private final List<Pair<String, String>> targetingList;

    public AdParams(String adUnitId, AdSize[] sizes, List<Pair<String, String>> targetingList) {
        this.adUnitId = adUnitId;
        this.sizes = sizes;
        this.targetingList = targetingList;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdSize[] getSizes() {
        return sizes;
    }

    public List<Pair<String, String>> getTargetingList() {
        return targetingList;
    }
}
