// Stand-in for the Facebook SDK's AppEventsConstants; the Facebook service is not available here.
package com.facebook.appevents;

public final class AppEventsConstants {
    public static final String EVENT_NAME_AD_IMPRESSION = "AdImpression";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";

    private AppEventsConstants() {
    }
}
