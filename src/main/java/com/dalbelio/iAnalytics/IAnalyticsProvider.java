/*
 * Contract for one analytics backend: send events, purchases and ad revenue, follow the host
 * lifecycle, set profile attributes and report readiness.
 */
package com.dalbelio.iAnalytics;

import java.util.Map;

public interface IAnalyticsProvider
{

	void FlushBuffer ();
	void tutorialProgress(String i_eventName);
	void Event(String i_eventName);
	void Event(String i_eventName, Map<String, Object> inData);
	void EventVideoCount(String inParamValue);
	/**
	 * The event name comes from the AnalyticsEverything.Events type rather than a free string.
	 */
	void EventInApp(AnalyticsEverything.Events inEventName, Map<String, String> inData);
	void OnVerifiedInApp(Map<String, String> inData);
	void EventAdRevenue(Map<String, Object> inData);
	/**
	 * The ad is passed as Object, so the interface does not depend on an ad library type.
	 */
	void EventAdRevenueMaxAd(Object i_ad);
	void onStart();
	void onPause();
	void onResume();
	void onDestroy();
	void onStop();
	/**
	 * Same arguments as Android's permission-result callback.
	 */
	void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
	void setProfileAttribute(String i_key, boolean i_value);
	void setProfileAttribute(String i_key, int i_value);
	void setProfileAttribute(Map<String, String> i_data);
	void concatProfileAttribute(String i_key, String i_value);

	String getUserId();

	boolean IsInitialized();
	void setDefaultConfig(String i_settings);

}
