// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.mediation;

// The callers only receive it; they read nothing from it.
public final class MaxReward {
}
