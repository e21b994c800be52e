// Stand-in for Google Sign-In's GoogleSignInClient; Play services are not available here,
// so there is no sign-in screen to show.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    /** Stand-in only: action of the sign-in screen's intent (no such screen is here). */
    public static final String ACTION_SIGN_IN = "stub.gms.auth.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
