// Stand-in for the AppLovin MAX SDK (no network; plain ad stand-in).
package com.applovin.mediation;

public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement == null ? "" : placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getPlacement() {
        return placement;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    // The stand-in earns nothing.
    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    // The stand-in ad carries no extra values.
    public String getAdValue(String key) {
        return null;
    }
}
