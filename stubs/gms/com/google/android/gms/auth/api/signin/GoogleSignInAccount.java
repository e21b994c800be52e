// Stand-in for Google Sign-In's GoogleSignInAccount; Play services are not available here.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String accountName;

    GoogleSignInAccount(String accountName) {
        this.accountName = accountName;
    }

    /** Stand-in only: the account name the sign-in result carried. */
    public String getAccountName() {
        return accountName;
    }
}
