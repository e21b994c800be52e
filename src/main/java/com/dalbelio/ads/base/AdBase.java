/*
 * Base class for one ad platform integration: it keeps the activity, the IAdsManager listener and
 * a name, and gives every query or show method a default of false, zero sizes, empty strings or no
 * action. showReward is the only abstract method, so each subclass must implement it and overrides
 * the rest as it supports them. Points are one integer per name in the default SharedPreferences,
 * changed through addPoints_, getPoints_ and spendPoints_. The __callback methods forward
 * end-of-show events to the listener, and isConnected checks the active network's transport.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.util.Log;

public abstract class AdBase {

    public final Activity m_context;
    public IAdsManager m_listener;
    private String AD_NAME;
    public static String  MESSAGE_INTERNET_NOT_REACHABILITY      = "Internet isn't reachability!";
    public boolean                  tested_ID = false;

    public static String AD_BANNER = "BANNER";
    public static String AD_MREC = "MREC";
    public static String AD_REWARD = "REWARDED";
    public static String AD_INTERSTITIAL = "INTER";
    public static String AD_APPOPEN = "APPOPEN";

    /**
     * True only for a non-null, non-empty string not equal to "null"; the comparison is
     * case-sensitive, so "NULL" counts as valid.
     */
    public static final boolean valid( final String str ) {
        boolean valid = false;
        try
        {
            valid = (str != null) && (str.isEmpty() == false) && (str.compareTo ( "null" ) != 0);
        }catch (Exception e)
        {
            e.printStackTrace ( );
        }
        return valid;
    }

    public String getName() {
        return AD_NAME;
    }

    /**
     * The name is both the SharedPreferences key for points and the log tag in the points methods.
     */
    public AdBase(Activity a, IAdsManager listener, String name) {
        m_context = a;
        m_listener = listener;
        AD_NAME = name;
    }

    /**
     * Public wrappers over the underscored methods, which subclasses can override to change
     * storage.
     */
    public int getPoints(){
        return getPoints_();
    }

    public void spendPoints(){
        spendPoints_();
    }


    /**
     * All three bodies are empty; only the instance log can be overridden, the static ones cannot.
     */
    public static void log(String TAG, String message) {
    }
    public void log(String message) {
    }
    static public void log_force(String TAG, String message) {
    }

    public int[] getBannerSize() {
        return new int[] {0, 0};
    }

    public boolean hasLoadedBanner() {
        return  false;
    }

    public float getLoadTime( String adUnitId ) {
        return 0.0f;
    }

    public void animateIn( String adUnitId ) {

    }

    public void animateOut( String adUnitId ) {

    }


    public boolean hasInterstitial() {
        return false;
    }


    public void setConsentStatus( boolean agreeWithAds ) {

    }
    public void setVisibleBanner( boolean visible, final String place_id  ) { }

    public boolean isBannerVisible() {
        return false;
    }

    public String getPlatformName() { return "";}

    public boolean hasOffer(){ return false;}

    public void disableAdsBkg( String adUnitId) {}
    public  void enableAdsBkg( String adUnitId) {}

    public String getBannerFormat(){ return ""; }

    public String getConsentText(){ return ""; }

    public String getLastError(String format){ return ""; }

    public boolean hasReward(){ return false; }

    public void showOffer(){ }

    public void showInterstitial(String tag){ }

    /**
     * Each subclass must supply this; bonusId is what reaches the end-of-reward callback in the
     * rewarded implementation.
     */
    public abstract void showReward(String tag, String bonusId);

    public void showAppOpen(String tag){ }

    public void showDebug() { }

    public boolean hasMrec() { return false; }

    public int[] getMrecSize() {
        return new int[] {0, 0};
    }

    public void deleteMrec(){ }

    public void showMrec(boolean visible, String place_id){ }

    public boolean hasAppOpen(){ return false; }

    public boolean hasShowingDebug(){ return false; }

    public void onStart() { }

    public void onPause() { }

    public void onDestroy() {

    }

    public void onStop() {

    }


    public void onResume() {

    }
    /**
     * Override this func to prevent back by button
     * @return true if we could prevent back
     */
    public boolean onBackPressed() {
        return false;
    }
    /**
     * To override callback for on activity result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Read, add, write: stored 5 plus pt 3 stores 8; commit writes synchronously, and a null
     * activity leaves storage unchanged.
     */
    public void addPoints_(int pt) {
        if (m_context==null) return;
        Log.i(AD_NAME, "addPoints "+pt);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
        int current = preferences.getInt(AD_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AD_NAME,current+pt);
        editor.commit();
    }

    /**
     * Returns 0 both when nothing is stored under the name and when there is no activity.
     */
    public int getPoints_() {
        if (m_context == null) return 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
        int current = preferences.getInt(AD_NAME, 0);
        Log.i(AD_NAME, "getPoints "+current);
        return current;
    }

    /**
     * Resets the counter to 0 instead of subtracting an amount.
     */
    public void spendPoints_() {
        if (m_context==null) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AD_NAME, 0);
        editor.commit();
    }


    /**
     * The tag is passed as the event payload; the rewarded implementation passes the bonus id
     * here.
     */
    public void __callback_end_reward(String tag) {
        m_listener.notify(IAdsManagerCallback.EndShowRewardAd, tag);
    }

    public void __callback_end_interstitial() {
        m_listener.notify(IAdsManagerCallback.EndShowInterstitialAd, "");
    }

    /**
     * Only the transport type is checked, not whether the network actually reaches the internet.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) m_context.getSystemService( Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        // No active network, for example airplane mode, means not connected.
        if(network == null) {
            return false;
        }
        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(network);

        // Any of cellular, Wi-Fi, Ethernet or Bluetooth counts as connected; other transports and
        // missing capabilities return false.
        if (capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) ) {
            return true;
        } else{
            return false;
        }
    }
}
