/*
 * Builds the billing implementation from a loosely typed parameter map, reading the activity,
 * public key and activity code by fixed keys and casting each value.
 */
package com.dalbelio.inappimpl;

import android.app.Activity;

import com.dalbelio.inappsystem.IInAppFactory;

import java.util.HashMap;

public class InAppFactory implements IInAppFactory {
    private static final String TAG = "InAppFactory";

    @Override
    public InAppImpl createImpl(HashMap<String, Object> params) {
        Activity mainActivity = (Activity) params.get("mMainActivity");
        Integer activityCode = (Integer) params.get("mActivityCode");
        String pk = (String) params.get("mPublicKey");
        // A missing activity code falls back to 10002.
        int activityCode_use = activityCode != null ? activityCode.intValue() : 10002;

        return new InAppImpl(mainActivity, pk, activityCode_use);
    }
}
