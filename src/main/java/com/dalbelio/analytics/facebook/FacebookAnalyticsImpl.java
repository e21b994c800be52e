/*
 * Connects the app's analytics layer to the Facebook SDK. init sets SDK options from the manager's
 * resource booleans and creates the events logger. It also starts an asynchronous fetch of
 * deferred app-link data, whose target_url query becomes prefixed user prefs. Ad revenue and
 * in-app purchases are forwarded as Facebook purchases only while m_sendForceRevenue is true, and
 * many other overrides have empty bodies. init must run before the revenue methods, because
 * m_eventsLogger stays null until then; calling them earlier throws inside their try blocks, so
 * nothing is sent.
 */
package com.dalbelio.analytics.facebook;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FacebookAnalyticsImpl extends AnalyticsEverything {

    private static final String TAG = "!*** FacebookAnalyticsImpl";
    private AppEventsLogger m_eventsLogger = null;

    private CallbackManager callbackManager;

    @Override
    public void init(IAnalyticsListener aManager, Map<String, Object> eventConfiguration){
        super.init(aManager, eventConfiguration);
        boolean autoEvents = m_analyticsManager.getResourceBoolean(FACEBOOK_AUTO_EVENTS, false);
        m_sendForceRevenue = m_analyticsManager.getResourceBoolean(SEND_FORCE_REVENUE_TO_FACEBOOK, true);
        Log("createImpl>>");
        Log("Facebook is init: "+com.facebook.FacebookSdk.isInitialized());
        com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(autoEvents);
        com.facebook.FacebookSdk.setIsDebugEnabled(false);
        com.facebook.FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        m_eventsLogger = AppEventsLogger.newLogger(m_context);
        m_initialized = true;
        // The handler runs when the SDK finishes the fetch, so user prefs can arrive after init
        // has returned. A null result, a missing target_url or a URL without a query adds nothing.
        AppLinkData.fetchDeferredAppLinkData(m_context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData != null) {
                            Bundle bundle = appLinkData.getArgumentBundle();
                            if ( bundle != null && bundle.containsKey("target_url") ) {
                                String target_url = bundle.getString("target_url");
                                Map<String, String> params = parseReferrer(target_url);
                                if ( params.size() > 0 ) {
                                    m_analyticsManager.setUserPrefs(params);
                                }
                            }
                        }
                    }
                });

        Log("createImpl<<");
    }

    private Map<String, String> parseReferrer(String referrer) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            java.net.URI uri = new java.net.URI(referrer);
            String query = uri.getQuery();
            if ( query != null ) {
                String[] tokens = query.split("&");
                for (String token : tokens) {
                    String[] pair = token.split("=");
                    String key = pair[0];
                    String value = pair.length > 1 ? pair[1] : "";
                    map.put("jb_" + key, value);
                }
            }
        } catch (Exception ex) {
        }
        return map;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void Event(String type) {
    }

    @Override
    public void Event(String type, Map<String,Object> params) {
    }

    @Override
    public void EventVideoCount(String videoCount)
    {
        Bundle bundle = new Bundle();
        bundle.putString("fb_description", videoCount);
    }

    @Override
    public void EventAdRevenue(Map<String, Object> params) {
        // When the flag is false, no Facebook event is sent at all.
        if ( m_sendForceRevenue ) {
            Log("EventAdRevenue   ");
            try {
                // A missing ad type or a non-String value throws before anything is logged; the
                // catch then drops the whole event.
                String adType = (String) params.get(AdTypePar);
                Log("adType in: " + adType);
                if (adType.compareTo(REWARDED) == 0) {
                    adType = RewardVideoValue;
                }
                Log("adType modif: " + adType);
                // The cast unboxes only a Double. An Integer or a missing revenue throws here, so
                // neither the impression nor the purchase is sent.
                double revenue = (double) params.get(RevenuePar);
                Log("revenue: " + revenue);

                Bundle parameters = new Bundle();
                parameters.putString("ad_type", adType);
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
                // The impression is logged first. If logPurchase later fails, the impression has
                // still been sent without its purchase.
                m_eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_AD_IMPRESSION, parameters);

                // For example, a revenue of 0.0025 becomes BigDecimal 0.0025 and is logged as a
                // USD purchase.
                BigDecimal price = BigDecimal.valueOf(revenue);
                Log("price in BigDecimal: " + price);
                m_eventsLogger.logPurchase(price, Currency.getInstance("USD"));
            } catch (Exception e) {
                Log("error EventAdRevenue");
            }
        }
    }

    @Override
    public void EventAdRevenueMaxAd(Object ad) {
    }

    @Override
    public void EventInApp(Events event, Map<String, String> params) {
        Log("EventInApp1");
        if ( m_sendForceRevenue ) {
            Log("EventInApp2");
            try {
                String currency = params.get(InAppCurrency);
                String sPriceAmountMicros = params.get(InAppPriceAmountMicros);
                double price = Long.parseLong(sPriceAmountMicros) / 1000000.;

                Log("revenue: " + price + "  currency: " + currency);
                BigDecimal bigDecPrice = BigDecimal.valueOf(price);
                m_eventsLogger.logPurchase(bigDecPrice, Currency.getInstance(currency));
            } catch (Exception e) {
                Log("error EventInApp");
            }
        }
    }

    // logging is disabled
    static void Log(String data)
    {
    }

    @Override
    public void FlushBuffer() {
    }

    @Override
    public void tutorialProgress(String progress) {
    }

    @Override
    public void setDefaultConfig(String conf) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart(){
    }

    @Override
    public void onPause() {
    }

    /**
     * Starts as true and is replaced in init by the SEND_FORCE_REVENUE_TO_FACEBOOK resource value.
     */
    boolean m_sendForceRevenue = true;
}
