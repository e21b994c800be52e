/*
 * Single-method listener through which ISocialNetwork operations deliver results as a key-value
 * map.
 */
package com.dalbelio.socialnetwork;

import java.util.HashMap;

public interface ISocialNetworkCallback {
	public void callback(HashMap<String, Object> params);
}
