/*
 * Reports the outcome of one in-app operation to a caller-supplied callback as a map tagged with
 * the caller's opaque id and a "success" flag. The success path fills in the caller's map, while
 * the wait and failure paths build new ones. Any exception thrown while building or delivering a
 * map is caught and printed, so it never reaches the caller.
 */
package com.dalbelio.inappimpl;

import com.dalbelio.inappsystem.InAppCallback;

import java.util.HashMap;

public final class OperationInfo {
    private static final String TAG = "!*** InAppImpl";
    public final InAppCallback mCallback;
    /**
     * Echoed unchanged under "opaque" in every map sent, so the receiver can match results to
     * requests.
     */
    public final long mOpaque;

    public OperationInfo(long opaque, InAppCallback callback) {
        this.mOpaque = opaque;
        this.mCallback = callback;
    }

    /**
     * Overwrites any existing "success" or "opaque" entries in the given map.
     */
    public void doCallback(HashMap<String, Object> data) {
        try {
            data.put("success", true);
            data.put("opaque", Long.valueOf(this.mOpaque));
            this.mCallback.callback(data);
        } catch (Exception e) {
            Log("error calback");
            e.printStackTrace();
        }
    }

    /**
     * Each named status reports the same generic wait result, so receivers cannot tell these
     * statuses apart.
     */
    public void doWait_USER_CANCELED() {
        doWait();
    }

    public void doWait_SERVICE_UNAVAILABLE() {
        doWait();
    }

    public void doWait_BILLING_UNAVAILABLE() {
        doWait();
    }

    public void doWait_SERVICE_DISCONNECTED() {
        doWait();
    }

    public void doWait_NOT_SUPPORTED() {
        doWait();
    }

    public void doWait() {
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("success", false);
            data.put("errorMsg", "wait");
            data.put("prices", "{}");
            data.put("opaque", Long.valueOf(this.mOpaque));
            this.mCallback.callback(data);
        } catch (Exception e) {
            Log("error calback");
            e.printStackTrace();
        }
    }

    public void doFail(Exception e) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("success", false);
            // getLocalizedMessage can return null, so "errorMsg" may hold null.
            data.put("errorMsg", e.getLocalizedMessage());
            data.put("opaque", Long.valueOf(this.mOpaque));
            this.mCallback.callback(data);
        } catch (Exception e1) {
            Log("error calback");
            e1.printStackTrace();
        }
    }

    private final void Log(String msg) {
    }
}
