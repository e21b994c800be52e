/*
 * Wraps one MAX app-open ad unit and reports its revenue to the owning MAXImpl's listener.
 * createAppOpenAd must run before showAppOpen; it registers this object as the SDK listener and
 * starts the first load. m_isReady follows the SDK callbacks: it is set on load and cleared on
 * show. A load that fails is retried straight away, a bounded number of times, and the ad is
 * reloaded after it is hidden or fails to display.
 */
package com.dalbelio.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.dalbelio.ads.base.IAdsManagerCallback;

import java.util.HashMap;

public class MaxAppOpenImpl implements MaxAdViewAdListener, MaxAdRevenueListener {
    MAXImpl m_maxImpl;
    private MaxAppOpenAd m_appOpenAd;
    private int m_loadCounter = 0;
    private volatile boolean m_isReady = false;
    private String m_appOpenAdUnit;
    private Activity m_context;

    public MaxAppOpenImpl(MAXImpl maxImpl, Activity context, String adUnit) {
        m_maxImpl = maxImpl;
        m_appOpenAdUnit = adUnit;
        m_context = context;
    }

    void createAppOpenAd() {
        m_maxImpl.log("createAppOpenAd");
        m_appOpenAd = new MaxAppOpenAd(m_appOpenAdUnit, m_context);
        m_appOpenAd.setListener(this);
        m_appOpenAd.setRevenueListener(this);
        m_appOpenAd.loadAd();
    }

    public void showAppOpen(String placement) {
        m_maxImpl.log("try show appopen ");
        // Returns without action if createAppOpenAd has not run yet.
        if(m_appOpenAd == null) {
            return;
        }
        if (m_appOpenAd.isReady()) {
            m_maxImpl.log("show appopen ");
            // Cleared before showing, so hasLoaded reports false until the next onAdLoaded.
            m_isReady = false;
            m_appOpenAd.showAd(placement);
        } else {
            m_maxImpl.log("appopen not loaded");
            // When not ready, a show request only starts a new load, and this call shows nothing.
            m_appOpenAd.loadAd();
        }
    }

    public boolean hasLoaded() {
        return m_isReady;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        m_isReady = true;
        m_maxImpl.log("app open onAdLoaded");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        m_maxImpl.log("app open onAdLoadFailed: " + error);
        // Retries at once with no delay. Failures seen with the counter at 0 to 9 reload, so 10
        // retries; the 11th failure stops. The counter is never reset to 0.
        if (m_loadCounter < 10) {
            m_appOpenAd.loadAd();
        }
        m_loadCounter++;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        m_maxImpl.log("app open onAdDisplayed: ");
        // Setting the counter to its limit stops retries for any later load failure; reloads after
        // onAdHidden or onAdDisplayFailed still happen.
        m_loadCounter = 10;
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        m_appOpenAd.loadAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        m_appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        m_maxImpl.log("appopen onAdRevenuePaid: revenue: " + ad.getRevenue());

        String precision = ad.getRevenuePrecision();
        double revenue = ad.getRevenue();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("AdType", ad.getFormat().getLabel());
        params.put("Network", ad.getNetworkName());
        params.put("Platform", "MAX");
        params.put("Placement", ad.getPlacement());
        params.put("UnitId", ad.getAdUnitId());

        m_maxImpl.log("revenue: " + revenue + "  ,RevenuePrecision:" + precision + "  placement: " + ad.getPlacement());
        // A negative revenue is clamped to zero.
        if (revenue < 0.0f) {
            revenue = 0.0f;
        }
        // When precision is "undefined", the event reports zero revenue with that precision
        // instead of the SDK value.
        if (!precision.equals("undefined")) {
            params.put("Revenue", revenue);
            params.put("PriceAccuracy", precision);
        } else {
            params.put("Revenue", 0.0);
            params.put("PriceAccuracy", "undefined");
        }
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, params);

        // A second event carries the raw MaxAd for the Tenjin revenue handler.
        HashMap<String, Object> paramsMAX = new HashMap<String, Object>();
        paramsMAX.put("maxAd", ad);
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEventForTenjin, paramsMAX);
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

}
