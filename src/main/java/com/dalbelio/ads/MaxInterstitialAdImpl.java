/*
 * Manages a single AppLovin MAX interstitial. createInterstitialAd builds the ad, registers this
 * instance for load, display and revenue callbacks, and starts the first load. A load failure
 * schedules a retry whose delay doubles with each consecutive failure, and a successful load
 * resets that count. After the ad is hidden or fails to display, a new load starts so another
 * interstitial can be ready. Display callbacks bump an impression counter kept by the AdManager
 * listener. Show outcomes go both to that listener and to CppEventManager.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dalbelio.ads.base.AdManager;
import com.dalbelio.ads.base.IAdsManagerCallback;
import com.dalbelio.cppevent.CppEventManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MaxInterstitialAdImpl extends AdUnit implements MaxAdListener, MaxAdRevenueListener {
    String TAG = "!*** Max InterstitialAdImpl";
    private MaxInterstitialAd interstitialAd;

    public MaxInterstitialAdImpl(MAXImpl impl, Activity activity, String interstitialAdUnitId) {
        super(activity, impl, interstitialAdUnitId);
    }

    /**
     * Returns false both before createInterstitialAd has run and while a load is still pending.
     */
    public boolean hasInterstitial() {
        if (interstitialAd != null)
            return interstitialAd.isReady();
        return false;
    }

    /**
     * Any exception from showAd becomes an error event instead of propagating. This includes the
     * NullPointerException thrown when createInterstitialAd has not run yet.
     */
    public void showInterstitial(String placement) {
        try {
            interstitialAd.showAd(placement, m_context);
        } catch (Exception e) {
            m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_show_error");
        }
    }

    public void createInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(m_adUnitId, m_context);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        super.onAdLoaded();
        m_maxImpl.log(TAG, "onAdLoaded");
        // Resets the backoff, so the next failure waits 2 seconds again rather than continuing
        // from the previous delay.
        m_retryAttempt = 0;

        m_maxImpl.log("interstitial loadTime: " + getLoadTime());
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        m_retryAttempt++;
        // The delay is 2^min(6, attempts) seconds: 2 s after the first failure, 4 s after the
        // second, 8 s after the third, and a cap of 64 s from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, m_retryAttempt)));

        // The no-argument Handler binds to the calling thread's Looper, so this callback must
        // arrive on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();     // retry with exponential backoff
            }
        }, delayMillis);

        m_lastError = error.getMessage();
        m_maxImpl.log(TAG, "onAdLoadFailed: " + error.getMessage());
    }

    /**
     * The base-class loadAd runs even when interstitialAd is null; only the SDK request is
     * skipped.
     */
    protected void loadAd() {
        super.loadAd();
        if (interstitialAd != null)
            interstitialAd.loadAd();


    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        // Requests a fresh ad right away, so a failed show does not leave the unit without one.
        loadAd();
        m_maxImpl.log(TAG, "onAdDisplayFailed: " + error.getMessage());
        m_lastError = error.getMessage();
        boolean isInternet = m_maxImpl.isConnected();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("AdType", "interstitial");
        params.put("ErrorCode", error.getCode());
        if (!isInternet)
            params.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
        else
            params.put("Error", error.getMessage());
        // Result "false" pairs with the "true" sent from onAdDisplayed, so the listener receives
        // one want-to-show result per show attempt.
        params.put("Result", "false");
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", params);
        // Reports the failed show to the native event bus, passing this instance as the payload.
        CppEventManager.processEvent("event_inter_failed", "MaxInterstitialAdImpl", this);

    }

    public void onAdDisplayed(final MaxAd ad) {
        m_maxImpl.log(TAG, "onAdDisplayed: placement: " + ad.getPlacement());
        // Read-increment-write on a persisted counter. This requires m_maxImpl.m_listener to be an
        // AdManager; otherwise the cast throws ClassCastException.
        int impressionInterstitialCounter = ((AdManager) m_maxImpl.m_listener).getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0);
        impressionInterstitialCounter++;
        ((AdManager) m_maxImpl.m_listener).setSettingInt(AdManager.INTERSTITIAL_COUNTER, impressionInterstitialCounter);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("AdType", ad.getFormat().getLabel());
        params.put("Network", ad.getNetworkName());
        params.put("Platform", "MAX");
        params.put("ShownInterstitial", impressionInterstitialCounter + "");
        params.put("Placement", ad.getPlacement());
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_started", params);


        HashMap<String, Object> resultParams = new HashMap<String, Object>();
        resultParams.put("AdType", ad.getFormat().getLabel());
        resultParams.put("Result", "true");

        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", resultParams);
        // The same params map feeds both interstitial_ads_started and video_watched, because it is
        // reassigned only on the next line.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_watched", params);

        params = getRevenueParams(ad);
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEventExt, "ad_started", params);

        CppEventManager.processEvent("event_inter_showed", "MaxInterstitialAdImpl", this);
    }

    public void onAdClicked(final MaxAd ad) {
        m_maxImpl.log(TAG, "onAdClicked");
    }

    /**
     * The completion event is sent before the reload, and the end-interstitial callback to MAXImpl
     * comes last.
     */
    public void onAdHidden(final MaxAd ad) {
        HashMap<String, Object> params = getRevenueParams(ad);
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEventExt, "ad_completed", params);
        loadAd();
        m_maxImpl.log(TAG, "onAdHidden");
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_watched");
        m_maxImpl.__callback_end_interstitial();
    }

    public void onAdRevenuePaid(final MaxAd ad) {
        double revenue = ad.getRevenue();

        String precision = ad.getRevenuePrecision();
        // Reads the counter without incrementing it, so the report carries whatever value
        // onAdDisplayed last stored.
        int impressionInterstitialCounter = ((AdManager) m_maxImpl.m_listener).getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0);

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("AdType", ad.getFormat().getLabel());
        params.put("Network", ad.getNetworkName());
        params.put("Platform", "MAX");
        params.put("Placement", ad.getPlacement());
        params.put("UnitId", ad.getAdUnitId());

        m_maxImpl.log(TAG, "revenue: " + revenue + "  placement: " + ad.getPlacement());

        if (revenue < 0) revenue = 0;

        if (!precision.equals("undefined")) {
            params.put("Revenue", revenue);
            params.put("PriceAccuracy", precision);
        } else {
            params.put("Revenue", 0.0);
            params.put("PriceAccuracy", "undefined");
        }
        params.put("ShownInterstitial", impressionInterstitialCounter + "");
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, params);
        params = new HashMap<String, Object>();
        params.put("maxAd", ad);
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEventForTenjin, params);
    }

    /**
     * Builds the AdEventExt payload. Unlike onAdRevenuePaid, revenue is passed as reported, with
     * no clamping or precision check. An empty placement falls back to the format label, for
     * example "INTER".
     */
    HashMap<String, Object> getRevenueParams(MaxAd ad) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Platform", "MAX");
        params.put("AdSource", ad.getNetworkName());
        params.put("AdFormat", ad.getFormat().getLabel());
        params.put("AdUnitName", ad.getAdUnitId());
        params.put("Currency", "USD");
        params.put("Revenue", ad.getRevenue());
        if (!ad.getPlacement().isEmpty())
            params.put("Placement", ad.getPlacement());
        else
            params.put("Placement", ad.getFormat().getLabel());
        return params;
    }

}
