/*
 * Declares three callback shapes: a string, a string with a parameter map, or a map alone. It also
 * holds int event codes numbered 1 to 12, which are implicitly public static final.
 */
package com.dalbelio.ads.base;

import java.util.Map;

public interface IAdsManagerCallback {
    void callback(String data);
    void callback(String data, Map<String, Object> params);
    void callback(Map<String, Object> params);
    int CheckBonus = 1;
    int UpdateMusic = 2;
    int EndShowRewardAd = 3;
    int EndShowInterstitialAd = 4;
    int TurnMusicOff = 5;
    int InitAds = 6;
    int AdEvent = 7;
    int AdRevenueEvent = 8;
    int AdRevenueEventForTenjin = 9;
    int OnBannerDisplayed = 10;
    int OnMrecDisplayed = 11;
    int AdEventExt = 12;
}
