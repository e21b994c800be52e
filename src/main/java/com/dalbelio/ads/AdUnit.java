/*
 * Tracks one ad unit's load status and timing. loadAd stamps the start time and marks the unit not
 * loaded; onAdLoaded measures the time since then and marks it "ok". loadAd must run first, since
 * onAdLoaded measures from its stamp.
 */
package com.dalbelio.ads;

import android.app.Activity;

class AdUnit
{
	int m_retryAttempt = 0;
	String m_placement = "mrec_new_element";
	
	MAXImpl m_maxImpl;
	String m_adUnitId;
	
	Activity m_context;
	
	final String AD_UNIT_NOT_LOADED = "ad_unit_not_loaded";
	final String AD_UNIT_LOADED = "ok";
	String m_lastError = "";
	
	long m_startLoadTime = 0;
	float m_loadTime = 0;
	
	// Constructor
	AdUnit(Activity context, MAXImpl maxImpl, String adUnitId)
	{
		m_context = context;
		m_maxImpl = maxImpl;
		m_adUnitId = adUnitId;
	}
	
	float getLoadTime()
	{
		return m_loadTime;
	}
	
	protected void loadAd()
	{
		m_startLoadTime = System.currentTimeMillis();
		m_lastError = AD_UNIT_NOT_LOADED;
	}
	
	protected void onAdLoaded()
	{
		// Dividing by 1000.0f keeps the fraction, so 2500 ms elapsed gives 2.5 seconds.
		m_loadTime = (System.currentTimeMillis() - m_startLoadTime) / 1000.0f;
		m_lastError = AD_UNIT_LOADED;
	}
	
	String getLastError()
	{
		return m_lastError;
	}
}
