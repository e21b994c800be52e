package com.dalbelio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Wraps Google Sign-In for games. The current account is held in mAccount, and null means signed
 * out.
 */
public class GameHelper
{
	static final String TAG = "!*** GameHelper";
	/**
	 * This has the same value as RC_RESOLVE, so onActivityResult cannot tell the two codes apart.
	 */
	private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient mSignInClient;

	Activity mActivity;
	Context mAppContext;
	GameHelperListener mListener;
	GoogleSignInAccount mAccount;
	/** Represents an unused RequestCode. */
	static final int RC_UNUSED = 9002;
	public static final int RC_RESOLVE = 9001;

	/**
	 * Constructs a GameHelper object tied to the given Activity.
	 * On onActivityResult, call {@link #onActivityResult} with the request code,
	 * response code and Intent you received so that sign-in can complete.
	 *
	 * @param activity The Activity that this GameHelper will use to set up the sign-in client.
	 */
	public GameHelper(Activity activity)
	{
		mActivity = activity;
		mAppContext = activity.getApplicationContext();
		mListener = null;
		mAccount = null;
	}

	/**
	 * Sets up the sign-in client and the listener for sign-in results.
	 *
	 * @param listener the listener for this.
	 */
	public void setup( GameHelperListener listener )
	{
		mListener = listener;
		GoogleSignInOptions gso =
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
						.build();
		// setup must run before signIn, because mSignInClient is only created here.
		mSignInClient = GoogleSignIn.getClient(mActivity, gso);
	}

	public void onStart( Activity act )
	{
	}

	public void onStop()
	{
	}

	// Logging is disabled.
	private void Log(String s) {
	}

	/**
	 * Starts a user-initiated sign-in flow. As a result, authentication/consent UIs
	 * may show up. When the result is passed to {@link #onActivityResult},
	 * the GameHelperListener's onSignInSucceeded() or onSignInFailed() method will be called.
	 */
	public void signIn()
	{
		Log("signIn");
		// The last account is stored before the sign-in UI returns, so isSignedIn can be true
		// while the flow is still open.
		mAccount = GoogleSignIn.getLastSignedInAccount(mAppContext);
		Log("signIn process");
		Intent signInIntent = mSignInClient.getSignInIntent();
		mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * Obtains the signed-in account this GameHelper is managing.
	 *
	 * @return the signed-in account, or null.
	 */
	public GoogleSignInAccount getApiClient()
	{
		return mAccount;
	}

	// Only logs; no reconnection is performed.
	public void reconnectClient()
	{
		Log("reconnectClient");
	}

	/**
	 * Call this method from your Activity's onActivityResult callback.
	 * If the request code is the sign-in request code, the sign-in result
	 * is read from the intent and reported to the listener.
	 *
	 * @param requestCode The request code received from onActivityResult.
	 * @param responseCode The response code received from onActivityResult.
	 * @param intent The intent received from onActivityResult.
	 */
	public void onActivityResult (int requestCode, int responseCode, Intent intent)
	{
		// Any other request code is ignored.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
			handleSignInResult(task);
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws on a failed sign-in. Any exception clears the account and reports
			// failure. Both paths need the listener set in setup.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			mAccount = account;
			mListener.onSignInSucceeded();
		} catch (Exception e) {
			Log("signInResult:failed" + e.getLocalizedMessage());
			mAccount = null;
			mListener.onSignInFailed();
		}
	}

	/**
	 * This only checks that an account is held.
	 */
	public boolean isSignedIn()
	{
		return mAccount != null;
	}

	/**
	 * Callback listener for sign-in results.
	 */
	public interface GameHelperListener
	{
		/**
		 * Called when sign-in fails. As a result, a "Sign-In" button can be
		 * shown to the user; when that button is clicked, call GameHelper's
		 * signIn() method to start the sign-in procedure.
		 */
		void onSignInFailed();

		/** Called when sign-in succeeds. */
		void onSignInSucceeded();
	}
}
