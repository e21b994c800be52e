/*
 * Runs a license check through the licensing service helper and turns its three outcomes into one
 * boolean for the ILicensingCallback. allow gives true, while dontAllow and applicationError give
 * false.
 */
package com.dalbelio.licensing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;

import com.google.licensingservicehelper.LicensingServiceCallback;
import com.google.licensingservicehelper.LicensingServiceHelper;

import java.util.Map;

public class Licensing implements ILicensing, LicensingServiceCallback {
	
	private String TAG = "!*** Licensing";

	private LicensingServiceHelper licensingServiceHelper;

	private ILicensingCallback mCallback = null;
	
	private static final byte[] SALT = new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	
	@Override
	public void setCallback(ILicensingCallback c) 
	{
		mCallback = c;
	}
	
	@Override
	public void checkLicense(Context context, Map<String, Object> params) 
	{
		// params must hold the public key under "mPublicKey"; a value that is not a String throws
		// ClassCastException here.
		String mPublicKey = (String) params.get("mPublicKey");
		Log(mPublicKey);
		
		// Kept in a field because dontAllow later needs the same helper to show the paywall.
		licensingServiceHelper = new LicensingServiceHelper(context, mPublicKey);
	
		// Passes this object as the service callback, so the result arrives through allow,
		// dontAllow or applicationError.
		licensingServiceHelper.checkLicense(this);
	}

	@Override
	public void allow(String reason) {
		Log("allow: " + reason);
		
		// setCallback must run before the result arrives, or the verdict is dropped.
		if (mCallback != null)
			mCallback.callback(true);
	}

	
	@Override
	public void dontAllow(PendingIntent pendingIntent) {
		Log("Don't allow access");
		
		// A paywall that fails to launch is only logged, and the callback still receives false.
		try {
			licensingServiceHelper.showPaywall(pendingIntent);
		} catch (IntentSender.SendIntentException e) {
			// Log error:
			Log("Error launching paywall " + e);
		}
		
		if (mCallback != null)
			mCallback.callback(false);
	}

	@Override
	public void applicationError(String reason) {
		Log("applicationError " + reason);
		
		if (mCallback != null)
			mCallback.callback(false);
	}
	
	private final void Log(String message) {
	}

}
