/*
 * Connects the ad manager to the AppLovin MAX SDK. The constructor reads ad unit ids, view ids,
 * the user id and consent from a config map, then starts a two-stage start-up in the background.
 * Stage one initialises the SDK and sets a flag from its callback. A second task polls that flag,
 * runs stage two to create the interstitial, rewarded, app-open, banner and MREC wrappers, then
 * waits briefly for the banner or MREC built on the UI thread before loading them. Most public
 * overrides forward to the matching wrapper and return false, zero or the base-class result while
 * that wrapper is still null.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.dalbelio.ads.base.AdBase;
import com.dalbelio.ads.base.IAdsManager;
import com.dalbelio.ads.base.IAdsManagerCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;

public class MAXImpl extends AdBase {
    private static final String TAG = "!*** MAXImpl";
    String m_maxSDK_KEY;
    String m_rewarderAdUnit;
    String m_interstitialAdUnit;
    String m_bannerAdUnit;
    String m_mrecAdUnit;
    String m_appOpenAdUnit;
    private MaxRewardedAdImpl m_rewardedAd;
    private MaxInterstitialAdImpl m_interstitialAd;
    /**
     * Volatile because it is assigned inside the UI-thread block of initMaxStep2 and polled by the
     * background wait loop in the constructor.
     */
    private volatile MaxBannerAdImpl m_bannerAd;
    private MaxMrecAdImpl m_mrecAd;
    private MaxAppOpenImpl m_appOpen;
    private int m_mrecViewId;
    private int m_mrecBkgViewId;
    private int m_bannerViewId;
    private int m_bannerBkgViewId;
    private String m_userId;
    private Timer m_timerQonversion;
    private TimerTask m_qonversionTask;
    private Handler m_timerHandler;

    /**
     * Remembers the last requested banner visibility, so a banner created later in initMaxStep2
     * starts in that state, using m_placementBanner as its placement.
     */
    boolean m_visibleBanner = false;
    String m_placementBanner = "banner_main_alchemy";
    /**
     * Cleared by deleteMrec; initMaxStep2 checks it and skips building the MREC once it is false.
     */
    private boolean m_mrecEnabled = true;

    /**
     * Set from the SDK initialisation callback and polled every 100 ms by the constructor's second
     * task, which only starts stage two after it turns true.
     */
    private boolean m_isInitFirstStep = false;

    /**
     * Keyed by the AD_* names and read by getLoadTime and getLastError. Only interstitial, reward
     * and MREC entries are ever added, and the first two are added even when their wrapper is
     * null. The banner never gets an entry.
     */
    Map<String, AdUnit> m_adUnits;

    @Override
    public String getPlatformName() {
        return "MAX";
    }

    public MAXImpl(Activity context, IAdsManager listener, Map<String, String> mapConfig) {
        super(context, listener, TAG);

        m_listener.notify(IAdsManagerCallback.AdEvent, "init_ads_system_start");

        log("*** MAXImpl ***");
        m_adUnits = new HashMap<>();
        m_maxSDK_KEY = mapConfig.get("maxSDK_KEY");
        m_rewarderAdUnit = mapConfig.get("maxRewarderAdUnit");
        m_interstitialAdUnit = mapConfig.get("maxInterstitialAdUnit");
        m_bannerAdUnit = mapConfig.get("maxBannerAdUnit");
        m_mrecAdUnit = mapConfig.get("maxMRECAdUnit");
        m_appOpenAdUnit = mapConfig.get("maxAppOpenAdUnit");
        String mrecViewId = mapConfig.get("mrecViewId");
        // A missing or empty view id leaves the field at 0; a non-numeric value throws
        // NumberFormatException out of the constructor.
        if (mrecViewId != null && !mrecViewId.isEmpty()) {
            m_mrecViewId = Integer.parseInt(mrecViewId);
        }
        String mrecBkgViewId = mapConfig.get("mrecBkgViewId");
        if (mrecBkgViewId != null && !mrecBkgViewId.isEmpty()) {
            m_mrecBkgViewId = Integer.parseInt(mrecBkgViewId);
        }
        String bannerViewId = mapConfig.get("bannerViewId");
        if (bannerViewId != null && !bannerViewId.isEmpty()) {
            m_bannerViewId = Integer.parseInt(bannerViewId);
        }
        String bannerBkgViewId = mapConfig.get("bannerBkgViewId");
        if (bannerBkgViewId != null && !bannerBkgViewId.isEmpty()) {
            m_bannerBkgViewId = Integer.parseInt(bannerBkgViewId);
        }

        m_userId = mapConfig.get("userId");

        String consent = mapConfig.get("consent");
        // Boolean.parseBoolean treats only "true" (in any case) as consent; any other value means
        // no consent. When the key is absent, consent is set to false and the do-not-sell flag is
        // left untouched.
        if (consent != null) {
            boolean consentBool = Boolean.parseBoolean(consent);
            AppLovinPrivacySettings.setHasUserConsent(consentBool, context);
            AppLovinPrivacySettings.setDoNotSell(false, context);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, context);
        }

        // Returns at once; the SDK initialisation runs on the common pool, and its callback later
        // raises m_isInitFirstStep.
        CompletableFuture.runAsync(() -> initMaxStep1());
        CompletableFuture.supplyAsync(() -> {
                    try {
                        do {
                            log("wait init step1");
                            Thread.sleep(100);
                        } while (!m_isInitFirstStep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return true;
                })
                .thenRun(() -> {
                    log("first session, init step 1 complete");
                    initMaxStep2();

                    try {
                        long start = System.currentTimeMillis();
                        long curTime;
                        // Ends as soon as either the banner or the MREC wrapper exists, or after
                        // 5000 ms. For example, if the UI block assigns the banner at about 300
                        // ms, the next check exits. If neither unit is configured, the loop waits
                        // the full 5 s and loadBannerAndMrec then does nothing.
                        do {
                            log("wait banner");
                            Thread.sleep(100);
                            curTime = System.currentTimeMillis() - start;
                            log("run time: " + String.valueOf(curTime));
                        } while (m_bannerAd == null && m_mrecAd == null && curTime < 5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadBannerAndMrec();
                })
                .thenRun(() -> log("init complete"))
        ;
    }

    private void initMaxStep1() {
        final AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(m_maxSDK_KEY, m_context)
                .setMediationProvider("max")
                .build();

        // The user identifier is set on the SDK settings before initialize is called.
        if (m_userId != null) {
            AppLovinSdk.getInstance(m_context).getSettings().setUserIdentifier(m_userId);
        }

        AppLovinSdk.getInstance(m_context).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                log("AppLovin SDK is initialized, start loading ads");
                m_isInitFirstStep = true;
            }
        });
    }

    void initAppOpen() {
        log("initAppOpen");
        // A null, empty or whitespace-only unit id skips app-open entirely, so m_appOpen stays
        // null and hasAppOpen returns false.
        if (m_appOpenAdUnit != null && m_appOpenAdUnit.trim().length() > 0) {
            m_appOpen = new MaxAppOpenImpl(this, m_context, m_appOpenAdUnit);
            m_appOpen.createAppOpenAd();
        }
    }

    void initMaxStep2() {
        log("AppLovin SDK is initialized, initAdsStep2");

        // Interstitial and rewarded wrappers are created and start loading on the calling
        // background thread.
        if (m_interstitialAdUnit != null && m_interstitialAdUnit.trim().length() > 0) {
            m_interstitialAd = new MaxInterstitialAdImpl(this, m_context, m_interstitialAdUnit);
            m_interstitialAd.createInterstitialAd();
        }

        if (m_rewarderAdUnit != null && m_rewarderAdUnit.trim().length() > 0) {
            m_rewardedAd = new MaxRewardedAdImpl(this, m_context, m_rewarderAdUnit);
            m_rewardedAd.createRewardedAd();
        }

        initAppOpen();

        // Banner and MREC wrappers build views, so they are created on the UI thread. This block
        // can still be pending after the method below has returned.
        m_context.runOnUiThread(() -> {
            if (m_bannerAdUnit != null && m_bannerAdUnit.trim().length() > 0) {
                m_bannerAd = new MaxBannerAdImpl(this, m_context, m_bannerAdUnit, m_bannerViewId, m_bannerBkgViewId);
                m_bannerAd.createBannerAd();
                // Applies any visibility requested through setVisibleBanner before the banner
                // existed.
                m_bannerAd.setBannerVisible(m_visibleBanner, m_placementBanner);
            }
            if (m_mrecAdUnit != null && m_mrecAdUnit.trim().length() > 0) {
                log("start init mrec");
                if (m_mrecEnabled) {
                    m_mrecAd = new MaxMrecAdImpl(this, m_context, m_mrecAdUnit, m_mrecViewId, m_mrecBkgViewId);
                    m_mrecAd.createMrecAd();
                    m_adUnits.put(AD_MREC, m_mrecAd);
                } else {
                    log("mrec disabled!");
                }
            }
        });

        m_adUnits.put(AD_INTERSTITIAL, m_interstitialAd);
        m_adUnits.put(AD_REWARD, m_rewardedAd);

        // Can fire before the banner and MREC exist, because the UI-thread block above is only
        // queued at this point.
        m_listener.notify(IAdsManagerCallback.AdEvent, "init_ads_system_end");
    }

    void loadBannerAndMrec() {
        if (m_bannerAd != null) {
            m_bannerAd.load();
        }
        if (m_mrecAd != null) {
            m_mrecAd.loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
    }

    // Logging is silenced for this platform
    @Override
    public void log(String message) {
    }

    @Override
    public boolean hasReward() {
        if (m_rewardedAd != null) {
            return m_rewardedAd.hasRewarded();
        } else {
            return false;
        }
    }

    @Override
    public void showReward(String placement, String bonusId) {
        if (m_rewardedAd != null) {
            log("showReward ");
            m_listener.notify(IAdsManagerCallback.TurnMusicOff, "");
            m_rewardedAd.showRewarded(placement, bonusId);
        }
    }

    @Override
    public boolean hasInterstitial() {
        if (m_interstitialAd != null) {
            return m_interstitialAd.hasInterstitial();
        } else {
            return false;
        }
    }

    @Override
    public void showInterstitial(String placement) {
        if (m_interstitialAd != null) {
            log("showInterstitial ");
            m_interstitialAd.showInterstitial(placement);
        }
    }

    @Override
    public boolean hasOffer() {
        return false;
    }

    @Override
    public void showOffer() {
    }

    @Override
    public void showMrec(boolean visible, String placement) {
        if (m_mrecAd != null) {
            log("showMrec: placement: " + placement);
            m_mrecAd.showMrec(visible, placement);
        }
    }

    @Override
    public boolean hasMrec() {
        if (m_mrecAd != null) {
            log("has Mrec: " + m_mrecAd.m_hasLoadedMrec);
            return m_mrecAd.m_hasLoadedMrec;
        } else {
            log("has Mrec2: false");
            return false;
        }
    }

    @Override
    public void deleteMrec() {
        log("deleteMrec");
        // Clearing the flag also stops a later initMaxStep2 from rebuilding the MREC; its
        // m_adUnits entry is not removed here.
        m_mrecEnabled = false;
        if (m_mrecAd != null) {
            m_mrecAd.deleteMrec();
            m_mrecAd = null;
        }
    }

    @Override
    public boolean hasLoadedBanner() {
        if (m_bannerAd != null) {
            return m_bannerAd.hasLoadedBanner();
        } else {
            return false;
        }
    }

    @Override
    public void setVisibleBanner(boolean visible, String placement) {
        log("setVisibleBanner: " + visible + "  placement: " + placement);
        // Stored even while m_bannerAd is null, so the later banner creation applies it.
        m_visibleBanner = visible;
        if (m_bannerAd != null) {
            m_bannerAd.setBannerVisible(visible, placement);
        }
    }

    @Override
    public int[] getMrecSize() {
        if (m_mrecAd != null) {
            return m_mrecAd.getMrecSize();
        } else {
            return super.getMrecSize();
        }
    }

    @Override
    public int[] getBannerSize() {
        int[] size = new int[2];
        // Computed from MAX's standard banner format converted from dp to pixels, without using
        // m_bannerAd, so it works before start-up finishes.
        AppLovinSdkUtils.Size convertedSize = MaxAdFormat.BANNER.getSize();
        size[0] = AppLovinSdkUtils.dpToPx(m_context, convertedSize.getWidth());
        size[1] = AppLovinSdkUtils.dpToPx(m_context, convertedSize.getHeight());
        return size;
    }

    @Override
    public String getBannerFormat() {
        if (m_bannerAd != null) {
            return m_bannerAd.getBannerFormat();
        } else {
            return super.getBannerFormat();
        }
    }

    @Override
    public void showAppOpen(String placement) {
        if (m_appOpen != null) {
            m_appOpen.showAppOpen(placement);
        }
    }

    @Override
    public boolean hasAppOpen() {
        if (m_appOpen != null) {
            return m_appOpen.hasLoaded();
        } else {
            return false;
        }
    }

    @Override
    public float getLoadTime(String adUnitId) {
        log("getLoadTime: adUnitId: " + adUnitId);
        // Returns 0 for an unknown key, for the interstitial or reward key while that wrapper is
        // null, and always for the banner, which is never registered.
        if (m_adUnits == null || !m_adUnits.containsKey(adUnitId)) {
            return 0;
        }
        AdUnit au = m_adUnits.get(adUnitId);
        if (au != null) {
            return au.getLoadTime();
        } else {
            return 0;
        }
    }

    @Override
    public String getLastError(String adUnitId) {
        log("getLastError: adUnitId: " + adUnitId);
        if (m_adUnits == null || !m_adUnits.containsKey(adUnitId)) {
            return "ad unit not found";
        }
        AdUnit au = m_adUnits.get(adUnitId);
        if (au != null) {
            return au.getLastError();
        } else {
            return "ad unit not found";
        }
    }

    @Override
    public void animateOut(String adType) {
        // A null adType throws NullPointerException here. The banner passes 300 to animateOut and
        // the MREC passes 500; any other type does nothing.
        if (adType.compareTo(AD_BANNER) == 0) {
            if (m_bannerAd != null) {
                m_bannerAd.animateOut(300);
            }
        } else if (adType.compareTo(AD_MREC) == 0) {
            if (m_mrecAd != null) {
                m_mrecAd.animateOut(500);
            }
        }
    }

    @Override
    public void animateIn(String adType) {
        if (adType.compareTo(AD_BANNER) == 0) {
            if (m_bannerAd != null) {
                m_bannerAd.animateIn(300);
            }
        } else if (adType.compareTo(AD_MREC) == 0) {
            if (m_mrecAd != null) {
                m_mrecAd.animateIn(300);
            }
        }
    }

    @Override
    public void disableAdsBkg(String adType) {
        // Each type has its own check, so only the wrapper that matches adType is changed.
        if (m_bannerAd != null && adType.compareTo(AD_BANNER) == 0) {
            m_bannerAd.disableBkg();
        }
        if (m_mrecAd != null && adType.compareTo(AD_MREC) == 0) {
            m_mrecAd.disableBkg();
        }
    }

    @Override
    public void enableAdsBkg(String adType) {
        if (m_bannerAd != null && adType.compareTo(AD_BANNER) == 0) {
            m_bannerAd.enableBkg();
        }
        if (m_mrecAd != null && adType.compareTo(AD_MREC) == 0) {
            m_mrecAd.enableBkg();
        }
    }

    @Override
    public boolean isBannerVisible() {
        if(m_bannerAd != null) {
            return m_bannerAd.isVisible();
        }
        else {
            return false;
        }
    }
}
