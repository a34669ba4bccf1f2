/*
 * Creates one ad view per instance on first use, wrapped in a holder frame, and reloads it when a
 * list position changes. Views are created from the root's context, and the request is built once
 * from the AdParams targeting pairs and reused for each load. refreshAd skips repeat calls for the
 * same position, and hide clears that memory so the same position loads again. A progress bar in
 * the root shows during a load and hides on either result.
 */
package de.pelsavia.framework.module.gallery.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

import com.facebook.stetho.common.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.webapp.ka.news.R;

public class AdLoader {

  private final AdParams adParams;
  private final ViewGroup root;
  private FrameLayout adViewHolder;
  private AdManagerAdView adView;
  private AdManagerAdRequest adRequest;
  /**
   * A value of -1 means no position is remembered, so the next refreshAd always loads.
   */
  private int lastPosition = -1;

  public AdLoader(ViewGroup root, AdParams adParams) {
    this.root = root;
    this.adParams = adParams;
  }

  /**
   * Any exception during creation is logged and swallowed, so callers get null when setup fails.
   */
  public View tryGetAdViewHolder() {
    try {
      if (adViewHolder == null && root != null) {
        initViews(root.getContext());
      }
    } catch (Exception e) {
      LogUtil.e("ListAdUtil", e.getMessage());
    }
    return adViewHolder;
  }

  public void refreshAd(int pos) {
    // For example, calling refreshAd(3) twice loads only once; after hide(), refreshAd(3) loads
    // again.
    if (lastPosition == pos) {
      return;
    }
    lastPosition = pos;
    if (adView == null && root != null) {
      initViews(root.getContext());
    }
    // Skips a load while one is still running, so requests never overlap on the same view.
    if (this.adView != null && adRequest != null && !adView.isLoading()) {
      showProgressBar();
      adView.loadAd(adRequest);
    }
  }

  private void showProgressBar() {
    if (root != null) {
      View progressBar = root.findViewById(R.id.indeterminateBar);
      if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }
  }

  private void hideProgressBar() {
    if (root != null) {
      View progressBar = root.findViewById(R.id.indeterminateBar);
      if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
  }

  private void initViews(Context c) {
    // The holder must exist first, because initAdView adds the new ad view into it.
    initAdViewHolder(c);
    initAdView(c);
  }

  private void initAdViewHolder(Context c) {
    adViewHolder = new FrameLayout(c);
  }

  private void initAdView(Context c) {
    AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
    for (Pair<String, String> targeting : adParams.getTargetingList()) {
      builder.addCustomTargeting(targeting.first, targeting.second);
    }
    adView = new AdManagerAdView(c);
    adView.setAdSizes(adParams.getSizes());
    adView.setAdUnitId(adParams.getAdUnitId());
    adView.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {
        hideProgressBar();
        Logger.getLogger("fcms:" + this.getClass()).info("List ad size: " + adView.getAdSize().toString());
        adView.setVisibility(View.VISIBLE);
        adViewHolder.setVisibility(View.VISIBLE);
      }

      // On failure only the progress bar is hidden; the holder's visibility is left as it was.
      @Override public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        hideProgressBar();
        Logger.getLogger(this).info("onAdFailedToLoad: " + adError.getMessage());
      }
    });
    // The built request is stored and reused for every later refresh.
    adRequest = builder.build();
    adViewHolder.addView(adView);
  }

  public void hide() {
    if (adView != null) {
      lastPosition = -1;
      adView.setVisibility(View.GONE);
    }
  }
}
