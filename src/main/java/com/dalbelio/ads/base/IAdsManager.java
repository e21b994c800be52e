/*
 * Defines the ad-manager surface as a concrete class: lifecycle hooks, placement-based show and
 * query calls for offers, interstitials, rewards, banners, MRECs and app-open ads, and event
 * notification. Every method body is empty or returns a fixed default (false, 0, null or an empty
 * string), and no state is kept. A subclass must override a method for it to do real work.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class IAdsManager {
    /**
     * Neither map is stored here, so an override that needs params or callbacks later must keep
     * its own reference.
     */
    public void init(Activity activity, Map<String, String> params, Map<Integer,IAdsManagerCallback> callbacks) { }

    public void initMediations(String mediation, String platform, int placementId) { }

    public boolean onBackPressed(){ return false; }
    
    public void onStart(){ }
    
    public void onResume(){ }
    
    public void onPause(){ }
    
    public void onStop(){ }
    
    public void onDestroy(){ }

    // placement

    public void showOffer(){ }
    public void showInterstitial(String placement) { }

    public void showReward(String bonusId, String placement){ }

    public void setVisibleBanner(boolean visible, String placement){ }

    public void showMrec(boolean show, String placement){ }

    public void showAppOpen(String placement){ }

    public void onBannerLoad(String placement){ }

    /**
     * Returns 0 by default, so callers cannot tell an unsupported placement from one that has no
     * points.
     */
    public int getPoints(String placement) { return 0; }

    public void spendPoints(String placement) { }
    
    public boolean hasOffer(){ return false; }

    public boolean hasInterstitial(){ return false; }

    public boolean hasReward() { return false; }

    public boolean hasBanner() { return false; }
    
    public boolean hasMrec() { return false; }

    public boolean hasDebug() { return false; }

    public boolean hasAppOpen() { return false; }

    /**
     * Returns null rather than an empty array, so callers must check for null before indexing the
     * result.
     */
    public int[] getMrecSize() { return null; }
    
    /**
     * Like getMrecSize, this returns null by default.
     */
    public int[] getBannerSize() { return null; }
    
    public String getBannerFormat() { return ""; }
    
    public void deleteMrec(){ }
    
    public String getPlatformName() { return ""; }
    
    public String getFindedLibs() { return ""; }

    public float getLoadTime(String placement) { return 0; }

    public String getLastError(String placement) { return ""; }

    public void showDebug(){ }

    public void animateOut(String placement){ }
    public void animateIn(String placement){ }
    public void disableAdsBkg(String placement) { }
    public void enableAdsBkg(String placement) { }

    public boolean isBannerVisible() { return false; }


    // callbacks
    public void notify(int event, String data) { }
    /**
     * The three notify overloads differ only in whether they carry data, params or both; all are
     * empty here, so nothing reaches the callbacks passed to init.
     */
    public void notify(int event, String data, Map<String, Object> params) { }

    public void notify(int event, Map<String, Object> params) { }
    

    public void onActivityResult(int requestCode, int resultCode, Intent data){ }
   
    public void setConsentStatus(boolean consent){ }

}
