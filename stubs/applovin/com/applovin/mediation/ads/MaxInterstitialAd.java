// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public final class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, context);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }

    /**
     * The activity is ignored here; the SDK shows the ad in it.
     */
    public void showAd(String placement, Activity activity) {
        show(placement);
    }
}
