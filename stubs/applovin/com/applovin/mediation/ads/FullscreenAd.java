// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

// Load and show shared by the interstitial, rewarded and app open stand-ins.
abstract class FullscreenAd {
    static final int ERROR_NO_NETWORK = -1;
    static final int ERROR_NOT_READY = -2;
    static final long LOAD_TIMEOUT_MILLIS = 1000;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        final MaxError error = loadError(context);
        postLoadResult(error, () -> {
            if (error == null) {
                ready = true;
            }
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onAdLoaded(new MaxAd(adUnitId, format, ""));
            } else {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    void show(String placement) {
        final MaxAd ad = new MaxAd(adUnitId, format, placement);
        if (!ready) {
            post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, new MaxError(ERROR_NOT_READY, "Ad not ready"));
                }
            });
            return;
        }
        ready = false;
        post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            onShown(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    // Called on the main thread between onAdDisplayed and onAdRevenuePaid.
    void onShown(MaxAd ad) {
    }

    static MaxError loadError(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return new MaxError(ERROR_NO_NETWORK, "No network");
        }
        return null;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    // A load answers at once when it succeeds; without a network it fails only after the SDK's request times out.
    static void postLoadResult(MaxError error, Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, error == null ? 0 : LOAD_TIMEOUT_MILLIS);
    }
}
