/*
 * Contract for a social network integration: configured through a parameter map, it connects and
 * shares under a message id, reports to a callback, and takes host lifecycle events.
 */
package com.dalbelio.socialnetwork;

import android.content.Intent;

import java.util.HashMap;

public interface ISocialNetwork {
	/**
	 * Interface fields are implicitly static and final, so these act as shared key constants.
	 */
	public String InAppPriceAmountMicros = "InAppPriceAmountMicros";
	public String InAppCurrency = "InAppCurrency";
	
	void createImpl(HashMap<String, Object> params);
	
	boolean isConnect();
	void connect(long msgId, ISocialNetworkCallback callback);
	void disconnect();
	
	void connectAndShare(long msgId, String text, ISocialNetworkCallback callback);
	void share(long msgId, String text, ISocialNetworkCallback callback);
	void checkLike(long msgId, String text);
	
	void onStart();
	void onStop();

	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onResume(String data);
}
