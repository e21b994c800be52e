// Stand-in for the licensing service helper's callback; the licence server is not available here.
package com.google.licensingservicehelper;

import android.app.PendingIntent;

public interface LicensingServiceCallback {
    void allow(String reason);

    void dontAllow(PendingIntent paywallIntent);

    void applicationError(String reason);
}
