// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private volatile String userIdentifier;

    AppLovinSdkSettings() {
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
