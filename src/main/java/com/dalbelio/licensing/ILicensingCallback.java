/*
 * Receives the license verdict: true allows, false does not.
 */
package com.dalbelio.licensing;

public interface ILicensingCallback {
	void callback(boolean allow);
}
