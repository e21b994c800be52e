// Stand-in for Google Sign-In's GoogleSignIn; Play services are not available here.
// The sign-in screen's result names the account in the EXTRA_ACCOUNT_NAME string extra.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Stand-in only: result-intent extra holding the signed-in account's name. */
    public static final String EXTRA_ACCOUNT_NAME = "stub.gms.auth.ACCOUNT_NAME";

    /**
     * Kept in memory only; the real GoogleSignIn restores the last account after a restart.
     */
    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account signed in earlier in this process, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return Task.failed(new ApiException("sign-in result carries no account"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(name);
        lastSignedInAccount = account;
        return Task.succeeded(account);
    }

    /** Stand-in only: forgets the signed-in account, for tests. */
    public static void resetForTests() {
        lastSignedInAccount = null;
    }
}
