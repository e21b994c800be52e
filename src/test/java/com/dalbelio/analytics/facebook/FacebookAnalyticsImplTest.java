package com.dalbelio.analytics.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbelio.ads.base.IAdsManagerCallback;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import engine.Launch;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks what FacebookAnalyticsImpl logs through the AppEventsLogger test double.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAnalyticsImplTest {

    @Before
    public void setUp() {
        // This resets the deferred link so that one test's URL cannot reach the next launch.
        AppLinkData.setDeferredTargetUrl(null);
    }

    private static void launch() {
        Launch.launch();
        // Idling runs the init work posted during launch. The reset that follows keeps launch
        // events out of the counts.
        shadowOf(Looper.getMainLooper()).idle();
        AppEventsLogger.resetForTests();
    }

    private static void assertPurchase(String amount, String currency) {
        List<AppEventsLogger.LoggedPurchase> purchases = AppEventsLogger.getLoggedPurchases();
        assertEquals(1, purchases.size());
        assertEquals(new BigDecimal(amount), purchases.get(0).amount);
        assertEquals(currency, purchases.get(0).currency.getCurrencyCode());
    }

    @Test
    public void adRevenueEventLogsAnImpressionAndAPurchaseInUsd() {
        launch();
        Map<String, Object> params = new HashMap<>();
        params.put("AdType", "REWARDED");
        params.put("Revenue", 0.25);
        GameService.getInstance().mAdManager.notify(IAdsManagerCallback.AdRevenueEvent, params);

        List<AppEventsLogger.LoggedEvent> events = AppEventsLogger.getLoggedEvents();
        assertEquals(1, events.size());
        assertEquals("AdImpression", events.get(0).name);
        // The REWARDED ad type is logged as reward_video.
        assertEquals("reward_video", events.get(0).parameters.getString("ad_type"));
        assertEquals("USD", events.get(0).parameters.getString("fb_currency"));
        // Ad revenue is also logged as a purchase, always in USD.
        assertPurchase("0.25", "USD");
    }

    @Test
    public void inAppEventLogsThePurchaseFromMicrosAndCurrency() {
        launch();
        Map<String, String> params = new HashMap<>();
        // Micros are millionths, so 1990000 becomes 1.99.
        params.put("InAppPriceAmountMicros", "1990000");
        params.put("InAppCurrency", "EUR");
        GameService.getInstance().mAnalytics.EventInApp(AnalyticsEverything.Events.EVENT_BUY_INAPP, params);
        assertPurchase("1.99", "EUR");
    }

    @Test
    public void deferredLinkQueryBecomesJbUserPrefs() {
        // Each query parameter of the deferred link is stored as a setting named with a jb_
        // prefix.
        AppLinkData.setDeferredTargetUrl("https://example.com/open?utm_source=fb&campaign=spring");
        launch();
        assertEquals("fb", Game.getGameResource().getSetting("jb_utm_source", ""));
        assertEquals("spring", Game.getGameResource().getSetting("jb_campaign", ""));
    }
}
