// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public enum MaxAdFormat {
    BANNER("BANNER", 320, 50),
    MREC("MREC", 300, 250),
    INTERSTITIAL("INTER", 0, 0),
    REWARDED("REWARDED", 0, 0),
    APP_OPEN("APPOPEN", 0, 0);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    MaxAdFormat(String label, int widthDp, int heightDp) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(widthDp, heightDp);
    }

    public String getLabel() {
        return label;
    }

    // Size in dp.
    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
