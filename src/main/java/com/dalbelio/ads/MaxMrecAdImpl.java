/*
 * Wraps an AppLovin MAX MREC view and forwards its display and revenue events to the listener held
 * by MAXImpl. createMrecAd builds the view, enables auto-refresh and adds it, hidden, to a
 * container found by id. showMrec records the placement and visibility and applies them to both
 * the view and the container. deleteMrec hides, detaches and destroys the view on the UI thread;
 * afterwards showMrec and loadAd only update state. A load failure triggers an immediate reload.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.dalbelio.ads.base.IAdsManagerCallback;

import java.util.HashMap;

public class MaxMrecAdImpl extends AnimatedAdUnit implements MaxAdViewAdListener, MaxAdRevenueListener {
    String TAG = "!*** MaxMrecAdImpl";
    private MaxAdView m_adView;
    /**
     * Set true in onAdLoaded; nothing shown here ever resets it to false.
     */
    boolean m_hasLoadedMrec = false;
    private int m_mrecViewId = 0;

    public MaxMrecAdImpl(MAXImpl maxImpl, Activity context, String unitId, int mrecViewId, int mrecBkgViewId) {
        super(context, maxImpl, unitId, mrecBkgViewId);
        m_mrecViewId = mrecViewId;
    }


    void createMrecAd() {

        m_adView = new MaxAdView(m_adUnitId, MaxAdFormat.MREC, m_context);
        m_adView.setListener(this);
        m_adView.setRevenueListener(this);

        // The height is 250 dp in pixels and the width fills the container. getMrecSize reports a
        // fixed 300x250 dp separately from this layout.
        int heightPx = AppLovinSdkUtils.dpToPx(m_context, 250);

        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = heightPx;

        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(width, height);
        adViewParams.gravity = Gravity.BOTTOM;

        m_adView.setLayoutParams(adViewParams);

        m_rootView = m_context.findViewById(m_mrecViewId);
        m_rootView.addView(m_adView);

        // Auto-refresh starts while both the view and its container are GONE; they stay hidden
        // until showMrec(true, ...) is called.
        m_adView.startAutoRefresh();
        m_adView.setVisibility(View.GONE);
        m_rootView.setVisibility(View.GONE);
        disableBkg();
    }

    protected void loadAd() {
        super.loadAd();
        if (m_adView != null)
            m_adView.loadAd();
    }

    public void deleteMrec() {
        // Work is posted to the UI thread, so callers on other threads can use this. The null
        // checks run when the post executes, and after the first call m_adView is null, so a
        // repeat call only hides the container.
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_maxImpl.log("********* disable mrec");
                if (m_adView != null)
                    m_adView.setVisibility(View.GONE);
                if (m_rootView != null)
                    m_rootView.setVisibility(View.GONE);
                if (m_adView != null) {
                    m_rootView.removeView(m_adView);
                    m_adView.destroy();
                }
                m_adView = null;
            }
        });
    }

    public void showMrec(boolean isVisible, String placement) {

        // Null or empty placements fall back to "mrec_new_element", so the view and revenue
        // reports always get a non-empty name.
        if (placement == null || placement.isEmpty()) {
            m_maxImpl.log(TAG, "mrec showMrec: " + isVisible + "  placement is null or empty!!!");
            placement = "mrec_new_element";
        }


        m_placement = placement;
        m_isVisible = isVisible;

        m_maxImpl.log(TAG, "mrec showMrec: " + isVisible + "  placement: " + placement);
        if (m_adView != null) {
            // animateIn(0) runs whenever the view exists, for hide requests as well as show
            // requests.
            animateIn(0);
            m_adView.setPlacement(placement);
            m_adView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            m_rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    public void onAdLoaded(final MaxAd ad) {
        super.onAdLoaded();

        m_startLoadTime = System.currentTimeMillis();

        m_hasLoadedMrec = true;
        m_maxImpl.log(TAG, "Mrec onAdLoaded: placement: " + m_placement);
    }

    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        m_maxImpl.log(TAG, "Mrec onAdLoadFailed: " + error);
        // Reloads at once with no delay or retry limit.
        loadAd();
    }

    public void onAdHidden(final MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {

    }

    public void onAdExpanded(final MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        m_maxImpl.log(TAG, "Mrec onAdDisplayFailed: ");
    }

    public void onAdDisplayed(final MaxAd ad) {
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "mrec_ads_shown");
        m_maxImpl.m_listener.notify(IAdsManagerCallback.OnMrecDisplayed, "true");
    }

    public void onAdClicked(final MaxAd ad) {
    }


    /**
     * Forwards one revenue report per paid impression. When the ad has no placement, the placement
     * last passed to showMrec is used. Negative revenue is clamped to 0, and "undefined" precision
     * reports 0.0. The raw MaxAd then goes to the Tenjin-specific callback.
     */
    @Override
    public void onAdRevenuePaid(final MaxAd ad) {
        String precision = ad.getRevenuePrecision();
        double revenue = ad.getRevenue();

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("AdType", ad.getFormat().getLabel());
        params.put("Network", ad.getNetworkName());
        params.put("Platform", "MAX");
        String placement = ad.getPlacement();
        if (placement == null || placement.isEmpty())
            placement = m_placement;
        params.put("Placement", placement);
        params.put("UnitId", ad.getAdUnitId());

        m_maxImpl.log(TAG, "Mrec revenue: " + revenue + "  ,RevenuePrecision:" + precision + "  placement: " + placement);

        if (revenue < 0) revenue = 0;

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
     * Converts the fixed 300x250 dp MREC size to pixels for this display and returns it as {width,
     * height}.
     */
    public int[] getMrecSize() {

        int widthPx = AppLovinSdkUtils.dpToPx(m_context, 300);
        int heightPx = AppLovinSdkUtils.dpToPx(m_context, 250);
        return new int[]{widthPx, heightPx};
    }
}
