/*
 * Base class for analytics providers that holds the string constants shared across them: event
 * names, ad type values, and keys for ad, revenue and purchase data. init stores the listener and
 * the activity from the init map, and IsInitialized reports a flag that a subclass is left to set.
 * The remaining IAnalyticsProvider hooks are empty defaults, and getUserId returns an empty
 * string, so a subclass overrides only the calls it handles.
 */
package com.dalbelio.iAnalytics;

import android.app.Activity;

import java.util.Map;

public abstract class AnalyticsEverything implements IAnalyticsProvider 
{
	private static final String TAG = "!*** GameAnalytics";
	/**
	 * Setting names kept as constants, so code that reads a setting and code that writes it share
	 * one spelling.
	 */
	public final static String	ADJUST_APP_TOKEN = "adjust_app_token";
	public final static String	INITIAL_APP_VERSION = "initial_app_version";
	public final static String	FACEBOOK_AUTO_EVENTS = "facebook_auto_events";
	/**
	 * Event names; code that uses these constants gets the literal string value, so editing a
	 * value changes the event name at every use.
	 */
	public final static String EVENT_JB_FIRST_OPEN = "jb_first_open";
	public final static String EVENT_FIRST_LAUNCH_JAVA = "first_launch_java";
	public final static String EVENT_USER_HAVE_SAVE = "user_have_save";
	public final static String EVENT_OPEN_DISCORD = "open_discord";
	public final static String EVENT_INIT_ADS_SYSTEM_END = "init_ads_system_end";
	public final static String EVENT_INIT_ADS_SYSTEM_START = "init_ads_system_start";
	public final static String EVENT_ADS_WANT_TO_SHOW = "ads_want_to_show";
	public final static String EVENT_VIDEO_ADS_WANT_TO_SHOW = "video_ads_want_to_show";
	public final static String EVENT_VIDEO_ADS_WANT_TO_SHOW_RESULT = "video_ads_want_to_show_result";
	public final static String EVENT_BANNER_ADS_CLICKED = "banner_ads_clicked";
	public final static String EVENT_BANNER_ADS_FAILED = "banner_ads_failed";
	public final static String EVENT_BANNER_ADS_LOADED = "banner_ads_loaded";
	public final static String EVENT_BANNER_ADS_SHOWN = "banner_ads_shown";
	public final static String EVENT_INTERSTITIAL_CLICKED = "interstitial_ads_clicked";
	public final static String EVENT_INTERSTITIAL_SHOW_ERROR = "interstitial_ads_show_error";
	public final static String EVENT_INTERSTITIAL_STARTED = "interstitial_ads_started";
	public final static String EVENT_INTERSTITIAL_WATCHED = "interstitial_ads_watched";
	public final static String EVENT_MREC_ADS_SHOWN = "mrec_ads_shown";
	public final static String EVENT_MREC_ADS_LOADED = "mrec_ads_loaded";
	public final static String EVENT_REWARD_SHOW_ERROR = "reward_ads_show_error";
	public final static String EVENT_REWARD_VIDEO_ADS_WATCHED = "reward_video_ads_watched";
	public final static String EVENT_REWARD_VIDEO_ADS_STARTED = "reward_video_ads_started";
	public final static String EVENT_REWARD_ADS_CLICKED = "reward_ads_clicked";
	/**
	 * These constant names differ from their values, which are ad_started and ad_completed.
	 */
	public final static String EVENT_INTERSTITIAL_STARTED_EXT = "ad_started";
	public final static String EVENT_INTERSTITIAL_COMPLETED_EXT = "ad_completed";
	public final static String EVENT_AD_CAS = "ad_cas";
	public final static String EVENT_AD_REVENUE = "ad_revenue";
	public final static String EVENT_AD_IMPRESSION = "ad_impression";
	public final static String EVENT_ELEMENT_OPENED = "element_opened";
	public final static String EVENT_VIDEO_WATCHED = "video_watched";
	public final static String EVENT_VIDEO_1 = "video_1";
	public final static String EVENT_VIDEO_5 = "video_5";
	public final static String EVENT_VIDEO_10 = "video_10";
	public final static String EVENT_VIDEO_25 = "video_25";
	public final static String EVENT_VIDEO_30 = "video_30";
	public final static String EVENT_VIDEO_50 = "video_50";
	public final static String EVENT_VIDEO_100 = "video_100";
	public final static String EVENT_ADMOB_APPOPEN_LOAD = "admob_appopen_load";
	public final static String EVENT_ADMOB_APPOPEN_PAID = "admob_appopen_paid";
	public final static String EVENT_ADMOB_APPOPEN_LOAD_ERROR = "admob_appopen_load_error";
	public final static String EVENT_ADMOB_APPOPEN_WANT_TO_SHOW = "admob_appopen_want_to_show";
	public final static String EVENT_ADMOB_APPOPEN_WANT_TO_SHOW_ERROR = "admob_appopen_want_to_show_error";
	public final static String EVENT_ADMOB_APPOPEN_WATCHED = "admob_appopen_watched";
	public final static String SEND_FORCE_REVENUE_TO_FACEBOOK = "send_force_revenue_to_facebook";
	public static final String EVENT_GAME_MODES_PROGRESSION = "jb_gamemodes_progression";
	public static final String EVENT_GAME_MODES_JB_GAMEMODES_TOTAL = "jb_gamemodes_total";
	public static final String IN_APP_PURCHASE = "in_app_purchase";
	/**
	 * Holds a single value, EVENT_BUY_INAPP.
	 */
	public enum Events
	{
		EVENT_BUY_INAPP
	}

	/**
	 * Set by init and left to subclasses; both stay null until init runs.
	 */
	protected IAnalyticsListener m_analyticsManager;
    protected Activity m_context;
		/**
		 * Returned by IsInitialized; nothing in this class sets it, so it stays false unless a
		 * subclass sets it.
		 */
		protected boolean m_initialized = false;

		private void Log(String inLogString)
	{
	}

	public void init(IAnalyticsListener i_analyticsManager, Map<String, Object> i_initData)
	{
		// Only stores what it is given and leaves m_initialized alone.
		m_analyticsManager = i_analyticsManager;
		// Read under the key Context, the same string as CONTEXT; a missing key leaves m_context
		// null, and a value that is not an Activity throws ClassCastException.
		m_context = (Activity) i_initData.get("Context");
	}
	
	@Override
	public boolean IsInitialized()
	{
		return m_initialized;
	}
	
	/**
	 * Keys for ad revenue data; AdRevenue and RevenuePar are both Revenue, so either constant
	 * names the same entry.
	 */
	public static final String AdRevenue = "Revenue";
	public static final String AdCurrency = "Currency";
	public static final String AdUnitName = "AdUnitName";
	public static final String AdSource	= "AdSource";
	public static final String AdFormat	= "AdFormat";
	public static final String AdTypePar = "AdType";
	public static final String CONTEXT = "Context";
	public static final String CROSS_PROMO = "CROSS_PROMO";

	/**
	 * Ad type values; for INTERSTITIAL and APP_OPEN the values are INTER and APPOPEN, not the
	 * constant names.
	 */
	public static final String INTERSTITIAL = "INTER";
	public static final String REWARDED = "REWARDED";
	public static final String BANNER = "BANNER";
	public static final String MREC = "MREC";
	public static final String LEADER = "LEADER";
	public static final String NATIVE = "NATIVE";
	public static final String REWARDED_INTERSTITIAL = "REWARDED_INTERSTITIAL";
	public static final String APP_OPEN = "APPOPEN";

	
	/**
	 * Parameter keys for ad results and errors; UndisclosedValue and RewardVideoValue are values
	 * rather than keys.
	 */
	public static final String RevenuePar = "Revenue";
	public static final String PriceAccuracyPar = "PriceAccuracy";
	public static final String NetworkPar = "Network";
	public static final String PlatformPar = "Platform";
	public static final String ResultPar = "Result";
	public static final String ErrorPar = "Error";
	public static final String ErrorCodePar = "ErrorCode";
	public static final String Placement = "Placement";
	public static final String ShownInterstitialPar = "ShownInterstitial";
	public static final String UnitNamePar = "UnitName";
	public static final String UndisclosedValue = "UNDISCLOSED";
	public static final String RewardVideoValue = "reward_video";

	/**
	 * Keys for in-app purchase data, grouped with the receipt and key fields below.
	 */
	public static final String DataSignature = "DataSignature";
	public static final String FullProductId = "FullProductId";

	public static final String InAppPrice = "InAppPrice";
	public static final String InAppPriceAmountMicros = "InAppPriceAmountMicros";
	public static final String InAppCurrency = "InAppCurrency";
	public static final String InAppName = "InAppName";
	public static final String OrderId = "OrderId";


	public static final String PublicKey = "PublicKey";
	public static final String PurchaseData = "PurchaseData";
	public static final String ReceiptString = "ReceiptString";

	public static final String UnitId = "UnitId";

	/**
	 * Does nothing by default; a subclass that does not override it ignores verified purchases.
	 */
	@Override
	public void OnVerifiedInApp(Map<String, String> inData) { }

	@Override
	public void onRequestPermissionsResult(int i_requestCode, String[] i_permissions, int[] i_grantResults) {
		
	}

	@Override
	public void setProfileAttribute(String i_name, boolean i_attribute)
	{

	}

	@Override
	public void setProfileAttribute(String i_name, int i_attribute)
	{

	}

	@Override
	public void setProfileAttribute(Map<String, String> i_parameters) { }

	@Override
	public void concatProfileAttribute(String i_name, String i_attribute)
	{

	}

	@Override
	public String getUserId()
	{

		return "";
	}
}
