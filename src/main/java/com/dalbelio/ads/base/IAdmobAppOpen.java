/*
 * Contract for an app-open ad unit, set up through init with an activity, an ads manager and an ad
 * id.
 */
package com.dalbelio.ads.base;

import android.app.Activity;

public interface IAdmobAppOpen {
    void init(Activity activity, IAdsManager adsManager, String appOpenId);
    void loadAd();
    void showAdIfAvailable(String placement);
    boolean hasAppOpen();
    float getLoadTime();
}
