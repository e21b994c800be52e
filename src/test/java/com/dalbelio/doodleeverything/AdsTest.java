package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.dalbelio.ads.base.AdManager;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import engine.Engine;
import engine.Launch;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private GameActivity game;
    private AdManager ads;

    // GameActivity started as the launcher does, the engine's proxy recording what the ads send it
    private void start() {
        // Engine calls and logged app events are cleared on every start, so each test only sees
        // what its own game sends.
        Engine.start();
        Engine.clear();
        AppEventsLogger.resetForTests();
        game = Launch.launch().get();
        ads = GameService.getInstance().mAdManager;
    }

    // MAXImpl inits on background threads: let the looper's clock run in small steps, bounded
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The wait is bounded at 5 s of wall time. Each round advances the main looper 20 ms and
        // sleeps 10 ms so background threads can post back; the assertion fails the test rather
        // than looping forever.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(20);
            Thread.sleep(10);
        }
    }

    private static void idleFor(long millis) {
        // This advances the paused main looper's clock, running whatever falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // a fresh ad manager on the started screen, given units the game's strings don't have
    private AdManager initOwn(String... units) {
        // View ids are passed as decimal strings of the resource ids.
        Map<String, String> params = new HashMap<>();
        params.put("maxSDK_KEY", "key");
        params.put("bannerViewId", String.valueOf(R.id.banner_placeholder));
        params.put("bannerBkgViewId", String.valueOf(R.id.bannerBkg));
        params.put("mrecViewId", String.valueOf(R.id.mrec_placeholder));
        params.put("mrecBkgViewId", String.valueOf(R.id.mrecBkg));
        // Units come in key/value pairs: an odd count throws on units[i + 1].
        for (int i = 0; i < units.length; i += 2)
            params.put(units[i], units[i + 1]);
        AdManager own = new AdManager();
        own.init(game, params, AdsCallback.createAll());
        return own;
    }

    private static boolean sent(String call) {
        return Engine.calls().contains(call);
    }

    /**
     * This counts calls that start with start and contain every part; with no parts it counts by
     * prefix alone.
     */
    private static int sentLike(String start, String... parts) {
        int n = 0;
        for (String call : Engine.calls()) {
            boolean all = call.startsWith(start);
            for (String part : parts)
                all &= call.contains(part);
            n += all ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initFindsMaxAndLoadsInterstitialRewardedAndBanner() throws Exception {
        start();

        // The one library found is reported by name.
        assertEquals("applovin_max", ads.getFindedLibs());
        until(() -> ads.hasInterstitial() && ads.hasReward() && ads.hasBanner()
                && sent("event(AdEvent, init_ads_system_end)"));
    }

    @Test
    public void interstitialEndsToEngineCountsInSettingsAndPaysToAnalytics() throws Exception {
        start();
        until(ads::hasInterstitial);
        // Cleared after loading, so the checks below see only what showing sends.
        Engine.clear();

        ads.showInterstitial("level_end");
        until(() -> sent("event(EndShowInterstitialAd, )"));

        // The counter lives in settings: 1 after the first interstitial, 2 after the second.
        assertEquals(1, ads.getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0));
        List<AppEventsLogger.LoggedEvent> logged = AppEventsLogger.getLoggedEvents();
        assertEquals(1, logged.size());
        assertEquals(AppEventsConstants.EVENT_NAME_AD_IMPRESSION, logged.get(0).name);
        assertEquals("INTER", logged.get(0).parameters.getString("ad_type"));
        // Each shown interstitial gives one impression event and one purchase.
        assertEquals(1, AppEventsLogger.getLoggedPurchases().size());
        // hidden: it loads again, and the next one counts on
        until(ads::hasInterstitial);
        ads.showInterstitial("level_end");
        until(() -> ads.getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0) == 2);
    }

    @Test
    public void rewardedTurnsMusicOffThenEndsWithItsBonusId() throws Exception {
        start();
        until(ads::hasReward);
        Engine.clear();

        ads.showReward("68920", "shop");
        until(() -> sent("event(EndShowRewardAd, 68920)"));

        List<String> calls = Engine.calls();
        // indexOf gives -1 when absent, so musicOff >= 0 proves it was sent, and it must come
        // before the end event.
        int musicOff = calls.indexOf("event(TurnMusicOff, )");
        assertTrue(calls.toString(), musicOff >= 0 && musicOff < calls.indexOf("event(EndShowRewardAd, 68920)"));
    }

    @Test
    public void rewardedThatFailsToShowReportsItsErrorCodeAndMessage() throws Exception {
        start();
        until(ads::hasReward);
        ads.showReward("68920", "shop");
        ads.showReward("68920", "shop"); // the first one is showing: not ready
        // Exactly one failure report, from the second call.
        until(() -> sentLike("event(AdEvent", "video_ads_want_to_show_result", "ErrorCode=-2", "Error=Ad not ready", "Result=false") == 1);
    }

    @Test
    public void consentFromTheParamsReachesTheSdk() throws Exception {
        start();
        // Each init applies its own consent, so the second flips what the first set.
        initOwn("consent", "false");
        assertFalse(AppLovinPrivacySettings.hasUserConsent(game));
        initOwn("consent", "true");
        assertTrue(AppLovinPrivacySettings.hasUserConsent(game));
    }

    @Test
    public void bannerShowsHidesAnimatesAndTogglesItsBackground() throws Exception {
        start();
        until(ads::hasBanner);
        View banner = game.findViewById(R.id.banner_placeholder);
        View bkg = game.findViewById(R.id.bannerBkg);

        ads.setVisibleBanner(true, "main");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A zero height would make the in and out translations both 0, and the checks below would
        // prove nothing.
        assertTrue(banner.getHeight() > 0);
        // Animated out, the banner slides down by its own height; 400 ms of looper time lets the
        // animation finish.
        ads.animateOut("BANNER");
        idleFor(400);
        assertEquals(banner.getHeight(), banner.getTranslationY(), 0.5f);
        ads.animateIn("BANNER");
        idleFor(400);
        assertEquals(0f, banner.getTranslationY(), 0.5f);

        ads.enableAdsBkg("BANNER");
        assertEquals(View.VISIBLE, bkg.getVisibility());
        ads.disableAdsBkg("BANNER");
        assertEquals(View.GONE, bkg.getVisibility());

        ads.setVisibleBanner(false, "main");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerAskedForBeforeItLoadsShowsOnceLoaded() throws Exception {
        start();
        until(ads::hasBanner); // the game's banner has loaded, hidden, in the same placeholder
        // Its own unit has not loaded yet, so hasBanner is false, but the request to show is kept.
        AdManager own = initOwn("maxBannerAdUnit", "banner-unit");
        own.setVisibleBanner(true, "main");
        assertFalse(own.hasBanner());

        until(own::hasBanner);
        assertEquals(View.VISIBLE, game.findViewById(R.id.banner_placeholder).getVisibility());
    }

    @Test
    public void mrecAndAppOpenShowHideAndDelete() throws Exception {
        start();
        AdManager own = initOwn("maxBannerAdUnit", "banner-unit", "maxMRECAdUnit", "mrec-unit",
                "maxAppOpenAdUnit", "app-open-unit");
        until(() -> own.hasMrec() && own.hasAppOpen());
        // The last error reads "ok" when no load has failed.
        assertEquals("ok", own.getLastError("MREC"));
        ViewGroup mrec = game.findViewById(R.id.mrec_placeholder);

        own.showMrec(true, "menu");
        until(() -> mrec.getVisibility() == View.VISIBLE);
        own.showMrec(false, "menu");
        until(() -> mrec.getVisibility() == View.GONE);
        // Once deleted, showing again does nothing: no ad, and the placeholder is empty and
        // hidden.
        own.deleteMrec();
        own.showMrec(true, "menu");
        idleFor(100);
        assertFalse(own.hasMrec());
        assertEquals(View.GONE, mrec.getVisibility());
        assertEquals(0, mrec.getChildCount());

        // Cleared so revenue events are counted from zero.
        Engine.clear();
        own.showAppOpen("start");
        until(() -> sentLike("event(AdRevenueEvent", "AdType=APPOPEN") == 1);
        // hidden: it loads again, so a second one shows
        own.showAppOpen("start");
        until(() -> sentLike("event(AdRevenueEvent", "AdType=APPOPEN") == 2);
    }

    @Test
    public void loadFailsWithoutNetworkKeepsTheErrorAndRetriesLater() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network is off before start, so the first loads fail.
        shadowOf(cm).setDefaultNetworkActive(false);
        start();

        until(() -> "No network".equals(ads.getLastError("INTER"))
                && sentLike("event(AdEvent", "banner_ads_loaded_failed", "Error=Internet isn't reachability!") > 0);
        assertFalse(ads.hasInterstitial() || ads.hasBanner());
        ads.setVisibleBanner(true, "main"); // asked for while loads fail

        // the network comes back: the units retry by themselves (the interstitial after its backoff, up to 64 s)
        shadowOf(cm).setDefaultNetworkActive(true);
        // Up to 70 s of looper time, a second at a time, which covers the 64 s backoff; it stops
        // early once both have loaded.
        for (int i = 0; i < 70 && !(ads.hasInterstitial() && ads.hasBanner()); i++)
            idleFor(1000);
        assertEquals("ok", ads.getLastError("INTER"));
        assertTrue(ads.hasInterstitial() && ads.hasBanner());
        // The banner asked for while loads failed shows once it loads.
        assertEquals(View.VISIBLE, game.findViewById(R.id.banner_placeholder).getVisibility());
    }

    @Test
    public void testAdsScreenListsMaxColoursButtonsAndShowsAnInterstitial() throws Exception {
        start();
        until(ads::hasInterstitial);
        Intent intent = new Intent(game, TestAdsActivity.class);
        // The screen must be declared in the manifest, or resolveActivity gives null.
        assertNotNull(game.getPackageManager().resolveActivity(intent, 0));
        TestAdsActivity screen = Robolectric.buildActivity(TestAdsActivity.class, intent).setup().get();

        Spinner spinner = screen.findViewById(R.id.SelectADS);
        // One entry per library found.
        assertEquals(1, spinner.getCount());
        assertEquals("applovin_max", spinner.getItemAtPosition(0));
        idleFor(2500);
        View interstitial = screen.findViewById(R.id.showInterstitial);
        // Colours follow what is loaded: the interstitial is ready, the offer has none.
        assertEquals(screen.colorEnable, ((ColorDrawable) interstitial.getBackground()).getColor());
        View offer = screen.findViewById(R.id.showOffer);
        assertEquals(screen.colorDisable, ((ColorDrawable) offer.getBackground()).getColor());

        Engine.clear();
        interstitial.performClick();
        until(() -> sent("event(EndShowInterstitialAd, )"));
    }

    @Test
    public void testAdsScreenWithNoAdLibraryIgnoresAButtonPress() {
        final boolean[] shown = { false };
        // start() is not called, so no library is initialised; this manager only records whether
        // the screen passes the press on.
        GameService.getInstance().mAdManager = new AdManager() {
            @Override
            public void showInterstitial(String placement) {
                shown[0] = true;
            }
        };
        TestAdsActivity screen = Robolectric.buildActivity(TestAdsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestAdsActivity.class)).setup().get();

        screen.findViewById(R.id.showInterstitial).performClick();
        assertFalse(shown[0]);
    }
}
