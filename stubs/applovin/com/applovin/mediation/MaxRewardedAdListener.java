// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
