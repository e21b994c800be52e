/*
 * Wraps one AppLovin MAX rewarded ad unit and reports its lifecycle as events to the listener
 * reached through m_maxImpl. createRewardedAd gets the SDK instance, registers this object for
 * both ad and revenue callbacks, then starts the first load; from then on the SDK drives the
 * methods below. A new load is started after a failed load (delayed), a failed display and a
 * hidden ad. showRewarded stores the bonus id that onUserRewarded later hands to
 * __callback_end_reward; readiness is not checked there but is exposed by hasRewarded.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.dalbelio.ads.base.IAdsManagerCallback;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MaxRewardedAdImpl  extends AdUnit implements MaxRewardedAdListener, MaxAdRevenueListener {

    String TAG = "!*** Max RewardedAdImpl";

    private MaxRewardedAd rewardedAd;
    public MaxRewardedAdImpl(MAXImpl maxImpl, Activity activity, String adUnitId) {
        super(activity, maxImpl, adUnitId);
    }

    public void createRewardedAd() {

        // m_adUnitId and m_context come from the superclass constructor, so this must run after
        // construction and before any show.
        rewardedAd = MaxRewardedAd.getInstance( m_adUnitId, m_context );
        rewardedAd.setListener( this );
        rewardedAd.setRevenueListener( this );

        // Listeners are set before the first load so its success or failure callback reaches this
        // object.
        loadAd();
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // loadAd can be reached before createRewardedAd has run; then only the superclass part
        // executes.
        if(rewardedAd != null) {
            rewardedAd.loadAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        super.onAdLoaded();
        m_maxImpl.log(TAG,"onAdLoaded");
        // Resetting the counter makes the next run of failures start again at a 2 second delay.
        m_retryAttempt = 0;
        m_maxImpl.log("reward loadTime:" + getLoadTime());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Traced: first failure gives 2^1 = 2 s, third gives 2^3 = 8 s, sixth and every later one
        // gives 2^6 = 64 s.
        m_retryAttempt++;
        // exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, m_retryAttempt ) ) );

        // The no-argument Handler binds to the calling thread's Looper, so the retry runs on the
        // thread that delivered this callback.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                loadAd();
            }
        }, delayMillis );
        m_maxImpl.log(TAG,"onAdLoadFailed: " + error.getMessage());
        m_lastError =  error.getMessage();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A new load is started before reporting, so a replacement ad can be prepared after the
        // failed display.
        loadAd();
        m_maxImpl.log(TAG,"onAdDisplayFailed: " + error.getMessage());
        m_lastError =error.getMessage();
        boolean internet_result = m_maxImpl.isConnected();
        HashMap<String, Object> adMap = new HashMap<String, Object>();
        adMap.put("AdType", ad.getFormat().getLabel());
        adMap.put("ErrorCode", error.getCode());
        // When offline, the fixed connectivity message replaces the SDK message, while ErrorCode
        // still carries the SDK code.
        if(internet_result == false){
            adMap.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
        } else {
            adMap.put("Error",error.getMessage());
        }
        adMap.put("Result", "false");
        // The same event name is sent with Result "true" from onUserRewarded, so listeners tell
        // success from failure by Result.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", adMap);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        m_maxImpl.log(TAG, "onAdDisplayed " );

        HashMap<String, Object> adMap = new HashMap<String, Object>();

        adMap.put("AdType", ad.getFormat().getLabel());
        adMap.put("Network",ad.getNetworkName());
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_video_ads_started", adMap);

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        m_maxImpl.log(TAG,"onAdClicked ");
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_ads_clicked");
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        // Only reloads; completion and reward events come from onUserRewarded, not from closing
        // the ad.
        loadAd();
    }

    /**
     * Set by showRewarded and not cleared after a reward, so it holds the id of the last show
     * request.
     */
    private String m_bonusId;
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        m_maxImpl.log("onUserRewarded:   customData: " + ad.getAdValue("customData"));
        m_maxImpl.log(TAG,"onUserRewarded");
        // Null when no show request has stored an id or one was given as null; the callback then
        // gets an empty string.
        if (m_bonusId == null) m_bonusId = "";
        // Events go out in this order: end-of-reward callback, watched, show result, then
        // video_watched.
        m_maxImpl.__callback_end_reward(m_bonusId);

        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_video_ads_watched");
        HashMap<String, Object> adMap = new HashMap<String, Object>();

        adMap.put("AdType", ad.getFormat().getLabel());
        adMap.put("Result", "true");
        adMap.put("Platform", "MAX");
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", adMap);

        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_watched");
    }
    public boolean hasRewarded(){
        if(rewardedAd != null){
            return rewardedAd.isReady();
        } else{
            return false;
        }
    }
    /**
     * The tag is passed to showAd as its placement.
     */
    public void showRewarded(String tag, String bonusId){
        if(rewardedAd == null){ return;}
        try {
            // Stored before showAd so the id is already in place when the reward callback arrives.
            m_bonusId = bonusId;
            rewardedAd.showAd(tag, m_context);

        } catch (Exception e) {
            // A thrown exception only produces this event; no reload is started here.
            m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_ads_show_error");
        }
        m_maxImpl.log("showRewarded");
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        double revenue = ad.getRevenue();
        String revenuePrecision = ad.getRevenuePrecision();

        HashMap<String, Object> adMap = new HashMap<String, Object>();
        adMap.put("AdType", ad.getFormat().getLabel());

        adMap.put("Network",ad.getNetworkName());
        adMap.put("Platform","MAX");
        adMap.put("Placement", ad.getPlacement());
        adMap.put("UnitId", ad.getAdUnitId());

        // Negative revenue is clamped, for example -1.0 becomes 0.0.
        if(revenue < 0.0){ revenue = 0.0;}

        // With precision "undefined" the reported revenue is forced to 0.0 whatever the SDK
        // returned.
        if(!revenuePrecision.equals("undefined")){

            adMap.put("Revenue", revenue);
            adMap.put("PriceAccuracy", revenuePrecision);
        } else {
            adMap.put("Revenue", 0.0);
            adMap.put("PriceAccuracy", "undefined");
        }

        m_maxImpl.log("revenue: " + revenue
                + "   adUnitId: " + ad.getFormat().getLabel()
                + "  placement: " + ad.getPlacement());

        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, adMap);
        // send event max ad
        {
            // A second event passes the raw MaxAd object under "maxAd" instead of the flattened
            // fields.
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("maxAd", ad);
            m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEventForTenjin, param);
        }
    }

}
