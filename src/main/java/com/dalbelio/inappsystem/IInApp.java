/*
 * Base class for in-app purchasing in which every method does nothing or returns false, -1 or an
 * empty string, so the app still runs when no store is present. An implementation built by
 * IInAppFactory overrides what it supports. The activity lifecycle calls are forwarded in, and
 * each store request takes an opaque long together with an InAppCallback; OperatinInfo keeps that
 * pair together.
 */
package com.dalbelio.inappsystem;

import android.content.Intent;

import java.util.List;

public class IInApp
{
    public void onCreate() { }
    public void onResume() { }
    public void onRestart() { }
    public void onStop() { }
    public void onPause() { }
    public void onDestroy() { }
    public void onNewIntent(Intent intent) { }

    public void setDefaultBuyInAppCallback(InAppCallback cb) { }
    /**
     * The opaque value is chosen by the caller and travels beside cb; with these defaults cb is
     * never invoked.
     */
    public void retrievePurchases(long opaque, InAppCallback cb) { }
    public void retrievePriceList(final List<String> ids, long opaque, final InAppCallback callback) { }
    public void buyInApp(String inAppId, long opaque, final InAppCallback callback) { }
    public void acknowledgeInApp(final String data, final String signature, long opaque, final InAppCallback callback) { }
    public void consumeInApp(final String data, final String signature, long opaque, final InAppCallback callback) { }
    /**
     * False here reports that purchasing is neither enabled nor ready, and that no non-consumable
     * items exist.
     */
    public boolean hasNonConsumableInApps() { return false; }

    public boolean isInAppEnabled() { return  false; }
    public boolean isInAppReady() { return  false; }

    /**
     * -1 means there is no activity request code to match, and a false from handleActivityResult
     * means the result was not handled here.
     */
    public int  getRequestCode() { return -1; }
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    public boolean hasExternalExitDialog() { return false; }
    public void showExternalExitDialog(final Runnable whenYesPressed, final Runnable whenNoPressed) {}
    public void setSplashCallback(InAppCallbackBool callback) { }
    public void setConsent(boolean isConsent) { }

    /**
     * An empty string means the item carries no bonus.
     */
    public String getBonusForInApp(String inAppId){ return ""; }

    /**
     * As a non-static inner class it can only be created through an IInApp instance, e.g. impl.new
     * OperatinInfo(opaque, cb).
     */
    public class OperatinInfo
    {
        private final InAppCallback mCallback;
        private final long mOpaque;

        public OperatinInfo(long opaque, InAppCallback callback) { mOpaque = opaque; mCallback = callback; };
        public long getOpaque() { return mOpaque; }
        public InAppCallback getCallback() { return mCallback; }
    }
}
