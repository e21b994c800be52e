// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

// An empty view: it loads like the full-screen ads but shows nothing and pays nothing.
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private MaxAdViewAdListener listener;
    private volatile String placement = "";
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    // Never called back: the stand-in view has no paid impressions.
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Only sets a flag, so this view never reloads by itself, unlike the SDK's banners, which
     * refresh on a timer.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void destroy() {
        listener = null;
        autoRefresh = false;
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    public void loadAd() {
        final MaxError error = FullscreenAd.loadError(getContext());
        FullscreenAd.postLoadResult(error, () -> {
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onAdLoaded(new MaxAd(adUnitId, adFormat, placement));
            } else {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }
}
