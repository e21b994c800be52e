// Stand-in for the licensing service helper; the licence server is not available here,
// so a licence can't be verified and every check is refused with the store's paywall.
package com.google.licensingservicehelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public final class LicensingServiceHelper {
    private final Context context;

    /** The public key is not used: there is no server response to verify. */
    public LicensingServiceHelper(Context context, String publicKey) {
        this.context = context;
    }

    /** Always answers dontAllow on the main thread, with the store page of this app. */
    public void checkLicense(LicensingServiceCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(paywallIntent()));
    }

    public void showPaywall(PendingIntent paywallIntent) throws IntentSender.SendIntentException {
        try {
            paywallIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }

    private PendingIntent paywallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
