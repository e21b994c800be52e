/*
 * Offers empty init and resume hooks, and keeps the callbackUpdateData passed to setCallback in
 * mCallback, replacing any earlier one.
 */
package com.dalbelio.allieverything;

import android.app.Activity;
import android.content.Context;

public class IExtendLibs {

    public IExtendLibs(){}
    public void init(Activity activity, IRemoteConfigListener mRemoteConfig) { }
    public void init(Context context) { }
    public void onResume() {}
    callbackUpdateData mCallback;
    public void setCallback(callbackUpdateData callback) {
        mCallback = callback;
    }
    interface callbackUpdateData{
        public void callback(String data);
    }


}
