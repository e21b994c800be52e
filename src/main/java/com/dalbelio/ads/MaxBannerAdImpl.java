/*
 * Wraps an AppLovin MAX banner view pinned to the bottom of a host container and forwards its
 * load, display, click and revenue events to the listener held by MAXImpl. createBannerAd must run
 * first: it builds the view, registers this instance as listener and adds the view to a container
 * that starts hidden. setBannerVisible records the caller's requested visibility and placement.
 * When no banner has loaded yet, it requests one instead, and onAdLoaded replays the stored
 * request once the ad arrives. A load failure hides the container, reports an event and requests a
 * new banner straight away.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.dalbelio.ads.base.IAdsManagerCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MaxBannerAdImpl extends AnimatedAdUnit implements MaxAdViewAdListener, MaxAdRevenueListener {
    String TAG = "!*** MaxBannerAdImpl";
    private MaxAdView m_adView;
    /**
     * Placement from the latest setBannerVisible call, kept so onAdLoaded can replay the request
     * with the same placement.
     */
    String m_placement = "";
    /**
     * Set true by onAdLoaded and false by onAdLoadFailed. It decides whether setBannerVisible
     * shows the container or starts a load, and whether getBannerFormat queries the view.
     */
    boolean m_hasLoadedBanner;
    private int m_bannerViewId = 0;
    private Timer m_timer;
    private TimerTask m_timerTask;
    private Handler m_timerHandler;

    public MaxBannerAdImpl(MAXImpl maxImpl, Activity context, String unitId, int bannerViewId, int bannerBkgViewId) {
        super(context, maxImpl, unitId, bannerBkgViewId);
        m_bannerViewId = bannerViewId;
        m_maxImpl.log(TAG, "MaxBannerAdImpl");
    }

    public void createBannerAd() {
        // Resets the visibility request, so a banner that loads later stays hidden until
        // setBannerVisible(true, ...) is called.
        m_isVisible = false;
        m_adView = new MaxAdView(m_adUnitId, m_context);
        m_adView.setListener(this);
        m_adView.setRevenueListener(this);

        Resources resources = m_context.getResources();

        // The height comes from a dimension resource, while getBannerSize computes its size from
        // the SDK banner format, so the two need not match.
        int bannerSize = resources.getDimensionPixelSize(R.dimen.banner_height);
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = bannerSize;

        // Full screen width, pinned to the bottom
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(width, height);
        adViewParams.gravity = Gravity.BOTTOM;

        m_adView.setLayoutParams(adViewParams);
        m_maxImpl.log(TAG, "createBannerAd");

        // The container id must exist in the activity's current layout, otherwise findViewById
        // returns null and addView throws a NullPointerException.
        m_rootView = m_context.findViewById(m_bannerViewId);
        m_rootView.addView(m_adView);
        disableBkg();
        // The container starts hidden; it becomes visible only through setBannerVisible(true, ...)
        // after a banner has loaded.
        m_rootView.setVisibility(View.GONE);
    }

    public void load() {
        m_maxImpl.log(TAG, "banner load");
        m_adView.loadAd();
    }

    /**
     * The request is stored before anything else so that onAdLoaded can replay it. If m_adView is
     * null because createBannerAd has not run, the request is only recorded.
     */
    public void setBannerVisible(boolean isVisible, String placement) {
        m_maxImpl.log(TAG, "setBannerVisible: " + isVisible);
        m_isVisible = isVisible;
        m_placement = placement;
        if (m_adView != null) {
            m_maxImpl.log(TAG, "setBannerVisible1");

            if (!isVisible) {
                m_maxImpl.log(TAG, "setBannerVisible gone");
                m_rootView.setVisibility(View.GONE);
            } else if (!m_hasLoadedBanner) {
                m_maxImpl.log(TAG, "setBannerVisible load");
                m_adView.loadAd();
            } else {
                m_maxImpl.log(TAG, "setBannerVisible visible");
                m_adView.setPlacement(placement);
                m_rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean hasLoadedBanner() {
        return m_hasLoadedBanner;
    }


    public void onAdLoaded(final MaxAd ad) {
        m_maxImpl.log(TAG, "onAdLoad");
        m_hasLoadedBanner = true;
        // Replays whatever visibility the caller last asked for. If the caller asked to hide it
        // meanwhile, the loaded banner stays hidden.
        setBannerVisible(m_isVisible, m_placement);
    }

    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        m_hasLoadedBanner = false;
        m_rootView.setVisibility(View.GONE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // When there is no connectivity, the SDK message is replaced by a fixed constant, so
        // offline failures are reported with one uniform Error value.
        boolean isInternet = m_maxImpl.isConnected();

        params.put("ErrorCode", error.getCode());
        if (!isInternet)
            params.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
        else
            params.put("Error", error.getMessage());


        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_loaded_failed", params);
        m_maxImpl.log(TAG, "onAdLoadFailed");
        // Retries at once with no delay, unlike the interstitial's exponential backoff.
        m_adView.loadAd();
    }

    public void onAdHidden(final MaxAd ad) {
        m_maxImpl.log(TAG, "onAdHidden");
    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {

    }

    public void onAdExpanded(final MaxAd ad) {

    }

    public void onAdDisplayed(final MaxAd ad) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Network", ad.getNetworkName());
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_shown", params);
        // A second notification, separate from the analytics event, signals that the banner is on
        // screen.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.OnBannerDisplayed, "true");
    }

    public void onAdClicked(final MaxAd ad) {
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_clicked");
    }

    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        boolean isInternet = m_maxImpl.isConnected();
        params.put("ErrorCode", error.getCode());
        if (!isInternet)
            params.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
        else
            params.put("Error", error.getMessage());

        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_failed", params);
    }

    /**
     * Forwards one revenue report per paid impression. When the ad carries no placement, the
     * placement defaults to "banner_main_alchemy". The raw MaxAd is then sent in a second map for
     * the Tenjin-specific callback.
     */
    public void onAdRevenuePaid(final MaxAd ad) {

        double revenue = ad.getRevenue();
        AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(m_context).getConfiguration();
        String countryCode = configuration.getCountryCode();
        String placementName = ad.getPlacement();
        String precision = ad.getRevenuePrecision();

        String placement = "banner_main_alchemy";
        if (placementName != null && !placementName.isEmpty())
            placement = placementName;


        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("AdType", ad.getFormat().getLabel());
        params.put("Network", ad.getNetworkName());
        params.put("Platform", "MAX");
        params.put("Placement", placement);
        params.put("UnitId", ad.getAdUnitId());

        if (revenue < 0) revenue = 0;

        // Negative revenue is already clamped to zero, and an "undefined" precision reports 0.0.
        // Examples: -0.01 with precision "exact" becomes 0.0 "exact"; 0.002 with "undefined"
        // becomes 0.0 "undefined".
        if (!precision.equals("undefined")) {
            params.put("Revenue", revenue);
            params.put("PriceAccuracy", precision);
        } else {
            params.put("Revenue", 0.0);
            params.put("PriceAccuracy", "undefined");
        }

        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, params);
        params = new HashMap<String, Object>();
        params.put("maxAd", ad);
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEventForTenjin, params);
    }

    /**
     * Converts the SDK's standard banner dp dimensions to pixels for this display and returns them
     * as {width, height}. The result does not depend on m_adView or on any load.
     */
    public int[] getBannerSize() {

        MaxAdFormat maxAdFormat = MaxAdFormat.BANNER;

        AppLovinSdkUtils.Size adSize = maxAdFormat.getSize();
        int heightPx = AppLovinSdkUtils.dpToPx(m_context, adSize.getHeight());
        int widthPx = AppLovinSdkUtils.dpToPx(m_context, adSize.getWidth());

        int size[] = {widthPx, heightPx};

        return size;
    }

    /**
     * Returns an empty string until a banner has loaded; after that it returns the format label
     * reported by the view.
     */
    public String getBannerFormat() {
        String format = "";
        if (m_hasLoadedBanner) {
            format = m_adView.getAdFormat().getLabel();
            return format;
        }
        return format;
    }

    public boolean isVisible() {
        return m_isVisible;
    }
}
