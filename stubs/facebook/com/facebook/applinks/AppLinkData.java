// Stand-in for the Facebook SDK's AppLinkData; the Facebook service is not available here,
// so the install carries no deferred app link unless setDeferredTargetUrl has set one.
package com.facebook.applinks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static volatile String deferredTargetUrl;

    private final Bundle argumentBundle;

    private AppLinkData(String targetUrl) {
        argumentBundle = new Bundle();
        argumentBundle.putString("target_url", targetUrl);
    }

    /** Answers on the main thread with the deferred app link, or null if there is none. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        String targetUrl = deferredTargetUrl;
        AppLinkData data = targetUrl == null ? null : new AppLinkData(targetUrl);
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }

    /** Stand-in only: sets the deferred link's target URL the install carried; null for none. */
    public static void setDeferredTargetUrl(String targetUrl) {
        deferredTargetUrl = targetUrl;
    }
}
