/*
 * Picks one ad provider at runtime by loading the first known implementation classes that are
 * present through reflection, and forwards lifecycle, display and query calls to it. init stores
 * the host activity, the parameter map and the event callback map, then tries each provider and,
 * when an "adMobAppOpen" id is supplied, a separate app-open component. The isInit flag gates
 * lifecycle, points, consent and status calls until that setup finishes. Display calls are posted
 * to the activity's UI thread. Providers report events back through the notify overloads, which
 * dispatch to callbacks keyed by event number.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdManager extends IAdsManager {
    /**
     * Name of the private SharedPreferences file that getSettingInt and setSettingInt read and
     * write.
     */
    private static final String VERSION_TYPE = "AdManager.VERSION_TYPE";
    public static final String APPLOVIN_MAX = "applovin_max";
    public static final String CLEVER = "clever";
    Map<String,String> mResources;
    /**
     * Maps a provider alias to the simple class name that findAndInitAds looks up under the
     * com.dalbelio.ads package.
     */
    static Map<String,String> ads_map = new HashMap<>();
    static
    {
        ads_map.put(APPLOVIN_MAX,"MAXImpl");
        ads_map.put(CLEVER,"CleverImpl");
    }

    private static final String TAG = "!*** AdManager";
    public static final String INTERSTITIAL_COUNTER = "interstitial_counter";
    boolean mAdsConsent = false;
    private IAdmobAppOpen m_adMobAppOpen;
    /**
     * Space-separated aliases of every provider that constructed successfully, for example
     * "applovin_max clever" when both are present.
     */
    private String mFindedLibs = "";
    /**
     * Keyed by event number and filled by init; the notify overloads assume init has already set
     * it.
     */
    Map<Integer,IAdsManagerCallback> mCallbacks = null;
    Activity mMainActivity = null;
    /**
     * The provider every forwarding method delegates to; it stays null when no provider class
     * loads, so most methods fall back to false, 0, "none" or doing nothing.
     */
    AdBase m_adProvider;
    /**
     * Set to true only at the end of initAdProviders; until then the guarded methods return their
     * default values.
     */
    volatile Boolean isInit = false;
    public AdManager() {
        log("AdManager create");
    }
    public String getFindedLibs() {return mFindedLibs;}
    void log(String msg) {AdBase.log(TAG, msg);}
    /**
     * Adds a separating space only when the string already holds an alias, so there is no leading
     * space.
     */
    private void addFindedLibs(String lib) {
        if (!mFindedLibs.isEmpty())
            mFindedLibs += " " + lib;
        else
            mFindedLibs += lib;
    }
    /**
     * Resolves the alias through ads_map; an unknown alias or empty class name returns false
     * without any reflection.
     */
    private boolean findAndInitAds(String name) {
        log("findAndInitAds: " + name);
        String classname = ads_map.get(name);
        if (classname != null && classname.length() > 0) {
            return findAndInitAds(classname, name);
        }
        log("not found kei ads " + name);
        return false;
    }
    /**
     * The provider class must have a public constructor taking (Activity, IAdsManager, Map). On
     * success it replaces m_adProvider and records the alias.
     */
    private boolean findAndInitAds(String name, String alias) {
        try {
            // For the alias "applovin_max" this loads com.dalbelio.ads.MAXImpl; a missing class is
            // caught below and silently yields false.
            Class<?> adsClass = Class.forName("com.dalbelio.ads." + name);
            Constructor<?> adsConstructor = adsClass.getConstructor(Activity.class, IAdsManager.class, Map.class);
            m_adProvider = (AdBase) adsConstructor.newInstance(mMainActivity,this, mResources);
            addFindedLibs(alias);
            return true;
        }
        catch (ClassNotFoundException ignored) { }
        catch (Exception ex) {
            // Constructor failures usually arrive wrapped, so the cause's message is logged; with
            // no cause the logged text after "error" is empty.
            String errorMsg = "";
            if (ex.getCause() != null)
                errorMsg = ex.getCause().getMessage();
            Log.e(TAG, name + " error " + errorMsg);
        }
        return false;
    }
    /**
     * The activity, params and callbacks must be supplied here before any display call or notify
     * can work, since those use them without checks.
     */
    public void init(Activity activity, Map<String,String> params, Map<Integer,IAdsManagerCallback> callbacks) {
        mMainActivity = activity;
        mCallbacks = callbacks;
        mResources = params;
        log("init");
        initAdProviders();
    }
    private void initAdProviders() {
        log("initAdProviders");
        // Both providers are tried in this order, so when both classes exist the CLEVER provider
        // constructed second becomes m_adProvider.
        findAndInitAds(APPLOVIN_MAX);
        findAndInitAds(CLEVER);
        // The app-open component is created only when params holds a non-empty "adMobAppOpen" id.
        String admobAppOpenId = mResources.get("adMobAppOpen");
        if (admobAppOpenId!=null && !admobAppOpenId.isEmpty()) {
            log("admobAppOpenId: "+admobAppOpenId);
            try {
                log("try create admob app open ");
                // Loaded by name through its no-argument constructor; any failure is logged and
                // leaves m_adMobAppOpen null, so app-open calls fall back to the provider.
                Class<?> c = Class.forName("com.dalbelio.admob.AdMobAppOpen");
                m_adMobAppOpen = (IAdmobAppOpen) c.newInstance();
                if (m_adMobAppOpen != null)
                    m_adMobAppOpen.init(mMainActivity,this, admobAppOpenId);
            } catch (Exception e) {
                log(e.getMessage());
                m_adMobAppOpen = null;
            }
        }
        else
            log("admobAppOpenId: not found");
        // Marks setup complete only after all provider creation above, so the guarded methods
        // never see a half-built state.
        synchronized (isInit) {
            isInit = true;
        }
    }
    /**
     * Returns false, meaning the back press was not handled, until init is done or when no
     * provider exists.
     */
    public boolean onBackPressed() {
        synchronized (isInit) {
            if (!isInit)
                return false;
        }
        if (m_adProvider != null)
            return m_adProvider.onBackPressed();
        return false;
    }
    public void onStart() {
        log("onStart");
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        if (m_adProvider != null)
            m_adProvider.onStart();
    }
    public void onResume() {
        log("onResume");
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        if (m_adProvider != null)
            m_adProvider.onResume();
    }
    public void onPause() {
        log("onPause");
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        if (m_adProvider != null)
            m_adProvider.onPause();
    }
    public void onStop() {
        log("onStop");
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        if (m_adProvider != null)
            m_adProvider.onStop();
    }
    public void onDestroy() {
        log("onDestroy");
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        if (m_adProvider != null)
            m_adProvider.onDestroy();
    }
    /**
     * Show calls are not gated by isInit, only by the provider being non-null, and run
     * asynchronously on the UI thread.
     */
    public void showOffer() {
        if (m_adProvider != null)
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_adProvider.showOffer();
                }
            });
    }
    public void showInterstitial(final String placement) {
        if (m_adProvider != null)
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_adProvider.showInterstitial(placement);
                }
            });
    }
    /**
     * The provider receives placement first and bonusId second.
     */
    public void showReward(final String bonusId, final String placement) {
        if (m_adProvider != null)
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_adProvider.showReward(placement,bonusId);
                }
            });
    }
    public void setVisibleBanner(final boolean visible, final String placement) {
        if (m_adProvider != null)
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_adProvider.setVisibleBanner(visible, placement);
                }
            });
    }
    public void showMrec(final boolean show, final String placement) {
        if (m_adProvider != null)
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_adProvider.showMrec(show, placement);
                }
            });
    }

    /**
     * Prefers the app-open component and calls it directly on the calling thread; only without it
     * is the provider's version posted to the UI thread.
     */
    public void showAppOpen(final String placement) {
        if (m_adMobAppOpen!=null)
            m_adMobAppOpen.showAdIfAvailable(placement);
        else {
            if (m_adProvider != null)
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_adProvider.showAppOpen(placement);
                    }
                });
        }
    }
    /**
     * The placement argument is not used; provider exceptions are printed and turn into a result
     * of 0.
     */
    public int getPoints(String placement) {
        int value = 0;
        synchronized (isInit) {
            if (!isInit)
                return 0;
        }
        if (m_adProvider != null) {
            try {
                value = m_adProvider.getPoints();
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        return value;
    }

    /**
     * The placement argument is not used; provider exceptions are printed and ignored.
     */
    public void spendPoints(String placement) {
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        try {
            if (m_adProvider != null)
                m_adProvider.spendPoints();
        }
        catch (Exception e) {e.printStackTrace();}
    }
    // callbacks
    public void notify(int event, String data) {
        // Events with no registered callback are dropped.
        IAdsManagerCallback cb = mCallbacks.get(event);
        if (cb != null)
            cb.callback(data);
    }
    public void notify(int event, String data, Map<String, Object> params) {
        IAdsManagerCallback cb = mCallbacks.get(event);
        if (cb != null)
            cb.callback(data,params);
    }
    public void notify(int event, Map<String, Object> params) {
        IAdsManagerCallback cb = mCallbacks.get(event);
        if (cb != null)
            cb.callback(params);
    }
    public boolean hasBanner() {
        if (m_adProvider != null)
            return m_adProvider.hasLoadedBanner();
        return false;
    }
    public boolean hasOffer() {
        if (m_adProvider != null)
            return m_adProvider.hasOffer();
        return false;
    }
    public boolean hasInterstitial() {
        if (m_adProvider != null)
            return m_adProvider.hasInterstitial();
        return false;
    }
    public boolean hasReward() {
        if (m_adProvider != null)
            return m_adProvider.hasReward();
        return false;
    }
    public boolean hasMrec() {
        if (m_adProvider != null)
            return m_adProvider.hasMrec();
        return false;
    }
    public void deleteMrec() {
        if (m_adProvider != null)
            m_adProvider.deleteMrec();
    }
    /**
     * Checks the same source that showAppOpen would use, the app-open component first.
     */
    public boolean hasAppOpen() {
        if (m_adMobAppOpen!=null)
            return m_adMobAppOpen.hasAppOpen();
        else {
            if (m_adProvider != null)
                return m_adProvider.hasAppOpen();
        }
        return false;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        if (m_adProvider != null)
            m_adProvider.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Consent set before init completes is discarded, not stored for later.
     */
    public void setConsentStatus(boolean consent) {
        synchronized (isInit) {
            if (!isInit)
                return;
        }
        Log.e(TAG,"setConsentStatus");
        mAdsConsent = consent;
        if (m_adProvider !=null)
            m_adProvider.setConsentStatus(consent);
    }
    /**
     * Returns iDefault when the key was never written, for example for INTERSTITIAL_COUNTER on
     * first launch.
     */
    public int getSettingInt(String key, int iDefault) {
        SharedPreferences prefs = mMainActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
        return prefs.getInt(key, iDefault);
    }
    public void setSettingInt(String key, int value) {
        SharedPreferences.Editor editor = mMainActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk before this
        // returns.
        editor.commit();
    }
    /**
     * Returns "none" both before init and when no provider loaded.
     */
    public String getPlatformName(){
        synchronized (isInit) {
            if (!isInit)
                return "none";
        }
        if (m_adProvider != null)
            return  m_adProvider.getPlatformName();
        return "none";
    }
    public int[] getMrecSize() { return m_adProvider.getMrecSize(); }
    public int[] getBannerSize() {
        if (m_adProvider !=null)
            return m_adProvider.getBannerSize();
        // A zero-filled two-element array, that is width and height {0, 0}, when no provider
        // exists.
        return new int[2];
    }
    public String getBannerFormat() { return m_adProvider.getBannerFormat(); }

    public float getLoadTime(String placement) {
        synchronized (isInit) {
            if (!isInit)
                return 0;
        }
        // Load time for the app-open placement comes from the app-open component when one exists;
        // every other placement comes from the provider.
        if (placement.compareTo(AdBase.AD_APPOPEN) == 0 && m_adMobAppOpen != null)
            return m_adMobAppOpen.getLoadTime();
        if (m_adProvider !=null)
            return m_adProvider.getLoadTime(placement);
        return 0;
    }

    /**
     * Distinguishes "ad manager not ready" before init from an empty string when init ran but no
     * provider loaded.
     */
    public String getLastError(String placement) {
        synchronized (isInit) {
            if (!isInit)
                return "ad manager not ready";
        }
        if (m_adProvider !=null) {
            return m_adProvider.getLastError(placement);
        }
        return "";
    }
    public void showDebug() {
    }

    /**
     * The animation and background toggles below do nothing without a provider and are not gated
     * by isInit.
     */
    public void animateOut(String placement) {
        if (m_adProvider !=null)
            m_adProvider.animateOut(placement);
    }
    public void animateIn(String placement) {
        if (m_adProvider !=null)
            m_adProvider.animateIn(placement);
    }
    public void disableAdsBkg(String placement) {
        if (m_adProvider !=null)
            m_adProvider.disableAdsBkg(placement);
    }
    public void enableAdsBkg(String placement) {
        if (m_adProvider !=null)
            m_adProvider.enableAdsBkg(placement);
    }
    public boolean isBannerVisible() {
        if (m_adProvider !=null)
            return m_adProvider.isBannerVisible();
        return false;
    }
}
