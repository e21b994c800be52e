/*
 * License check contract: set the callback first, then start a check with a context and
 * parameters.
 */
package com.dalbelio.licensing;

import android.content.Context;

import java.util.Map;

public interface ILicensing {
	
	void checkLicense(Context context, Map<String,Object> params);
	void setCallback(ILicensingCallback c); 

}
