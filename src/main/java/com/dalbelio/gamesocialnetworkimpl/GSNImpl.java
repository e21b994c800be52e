/*
 * Signs in to Google Play Games through a GameHelper, then unlocks achievements and submits
 * leaderboard scores through the Games clients, turning caller keys into IDs with maps given at
 * creation. createImpl must run first: it stores the activity and maps, loads a saved exit flag
 * into isEnd, and builds the helper on the UI thread. connectToGameCenter parks one IGSNCallback,
 * which the helper listener answers with the sign-in result and then clears. onActivityResult
 * saves a new exit flag from each result's codes, and isExit and isEnd read it to hold back
 * automatic reconnects.
 */
package com.dalbelio.gamesocialnetworkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dalbelio.gamesocialnetworkeverything.GSNEverything;
import com.dalbelio.gamesocialnetworkeverything.IGSNCallback;
import com.dalbelio.utils.GameHelper;

import java.util.HashMap;

public class GSNImpl implements GSNEverything 
{
	// Client used to sign in with Google APIs
	private GameHelper 						mGameHelper;
	private static final String TAG			= "!*** GSNImpl";
	/**
	 * SharedPreferences file and key under which the exit flag is stored across launches.
	 */
	private final String SHAREDTHIS			= "GSNImpl_0.2";
	private final String EXITSAVES_FLAG 	= "ExitSvesFlag_0.2";
	private static final int RC_ACHIEVEMENT_UI	= 9003;
	
	private Activity 	mMainActivity = null;
	private IGSNCallback mCallback = null;
	final  int RC_RESOLVE = 5000;
	/**
	 * Request code for the leaderboard screen; setExit treats a 10001 response to it as an exit.
	 */
	final  int RC_UNUSED = 5001;
	/**
	 * Set true once a sign-in is queued; while it is true, connectToNet(false) does nothing and
	 * only forced calls sign in. Init loads it from the saved exit flag.
	 */
	boolean isEnd = false;
	/**
	 * Maps caller keys to the IDs the Games clients expect; a key with no entry yields a null ID.
	 */
	private HashMap<String, String> mAchievements; 
	private HashMap<String, String> mLeaderboard;


	//-----------------------------------------------------------------------------------------------------------------------
	private void Log( String strLog ) 
	{
	}

	
	/**
	 * Each handler hands the result to the pending callback at most once and then clears it, so a
	 * later sign-in event cannot reach an old caller.
	 */
	private GameHelper.GameHelperListener mGameHelperListener = new GameHelper.GameHelperListener() 
	{
		@Override
		public void onSignInSucceeded() 
		{
			Log("onSignInSucceeded");
			try
			{
				Log("mGameHelper.isSignedIn() = " + mGameHelper.isSignedIn());

				if ( mCallback != null )
				{
					mCallback.callback( true );
				}
				mCallback = null;
			}
			catch(Exception e) { e.printStackTrace();}
		}

		@Override
		public void onSignInFailed() 
		{
			Log("onSignInFailed");
			try
			{
				Log("mGameHelper.isSignedIn() = " + mGameHelper.isSignedIn());

				if ( mCallback != null )
				{
					mCallback.callback( false );
				}
				mCallback = null;
			}
			catch(Exception e) { e.printStackTrace();}
		}
	};

	public boolean createImpl( HashMap<String, Object> mImplParams) 
	{
		// The map needs mMainActivity, mAchievements, mLeaderboard and mAutoConnect; mAutoConnect
		// must be present because it is unboxed to a boolean.
		mMainActivity = (Activity)mImplParams.get( "mMainActivity" );
		mAchievements = (HashMap<String, String>) mImplParams.get( "mAchievements" ); 
		mLeaderboard = (HashMap<String, String>) mImplParams.get( "mLeaderboard" );

		Log("Create");
		Init( (Boolean)mImplParams.get( "mAutoConnect" ) );
		return true;
	}

	private void Init( boolean connect )
	{
		Log("mMainActivity=" + mMainActivity );
		
		// Without an activity there is no preference store and no UI thread, so no helper is built
		// and later calls find mGameHelper null.
		if ( mMainActivity == null ) 
		{
			return;
		}
		
		isEnd = mMainActivity.getSharedPreferences( SHAREDTHIS, Context.MODE_PRIVATE )
				.getBoolean( EXITSAVES_FLAG, false );
		
		// The helper is built inside this Runnable, so until it runs, mGameHelper is null or still
		// the old helper, and isConnect answers from that.
		mMainActivity.runOnUiThread( new Runnable() 
		{
			@Override
	        public void run()
			{
				Log("Init-start");
				if ( mGameHelper != null )
				{
					mGameHelper = null;
				}
		        
				mGameHelper = new GameHelper( mMainActivity );
				mGameHelper.setup( mGameHelperListener );
				if ( connect )
				{
					connectToNet( false );
				}
				Log("Init-end");
			}
		} );
	}
	
	private void connectToNet( boolean bForse )
	{
		Log("connectToNet");
		if ( mMainActivity == null )
		{
			mGameHelper = null;
			return;
		}

		// Example: a saved flag of true makes isEnd true, so connectToNet(false) skips sign-in
		// while connectToNet(true) still signs in; after either call isEnd is true.
		if ( isEnd == false || bForse )
		{
			Log("connectToNet1");
			isEnd = true;
			mMainActivity.runOnUiThread( new Runnable() 
			{
				@Override
		        public void run()
				{
					try
					{
						Log("run");
						// The helper can be dropped by onDestroy before this posted task runs, so
						// it is checked again here.
						if ( mGameHelper != null )
						{
							mGameHelper.signIn();
							Log("run-end");
						}
					}
					catch ( Exception e ) 
					{
						Log( e.getMessage() );
					}
				}
			} );
		}
	}
	
	public boolean isConnect() 
	{
		boolean bReturn = false;

		Log("isConnect>>");
		
		try 
		{
			if ( mGameHelper != null )
			{
				// Stays false when there is no helper or the check throws.
				bReturn = mGameHelper.isSignedIn();
				Log("isConnect : " + bReturn );
			}
		}
		catch ( Exception e ) 
		{
			Log( e.getMessage() );
		}

		return bReturn;
	}
	
	public void connectToGameCenter( IGSNCallback callback ) 
	{
		Log("connectToGameCenter"); 
		// No helper yet: the callback is kept and the helper rebuilt with connect set, so the
		// listener can answer once sign-in finishes.
		if ( mGameHelper == null )
		{
			mCallback = callback;
			Init( true );
			return;
		}
		
		if ( isConnect() == false )
		{
			// Not signed in: the sign-in is forced past the isEnd guard so the parked callback
			// gets an answer.
			mCallback = callback;
			connectToNet( true );
		}
		else
		{	
			mCallback = callback;
			// Already signed in: with no callback and the exit flag saved, it stops here;
			// otherwise success is reported at once through the listener, which clears mCallback.
			if ( mCallback == null && isExit() == true )
			{
				return;
			}
			mGameHelperListener.onSignInSucceeded();
			connectToNet( false );
		}
	}

	public void onStart( Activity mainActivity ) 
	{
		try
		{
			// The activity handed in replaces the stored one, so later UI work and screens use the
			// current activity.
			mMainActivity = mainActivity;
			if ( mGameHelper != null )
			{
				mGameHelper.onStart( mMainActivity );
			}
		}
		catch ( Exception e ) 
		{
			Log( e.getMessage() );
		}
	}

	public void onPause() {}

	public void onResume( Activity mainActivity ) {}

	public void onDestroy() 
	{
		try 
		{
			if ( mGameHelper != null )
			{
				mGameHelper.onStop();
			}
			// With the helper dropped, the next connectToGameCenter rebuilds it through Init.
			mGameHelper = null;
		}
		catch ( Exception e ) 
		{
			Log( e.getMessage() );
		}
	}

	public void onActivityResult( int requestCode, int responseCode, Intent i ) 
	{
		try 
		{
			Log("requestCode=" + requestCode + "   responseCode="+ responseCode + "  mGameHelper=" + mGameHelper ); 
			// The exit flag is rewritten for every result before the helper sees it.
			setExit( requestCode,  responseCode );
			if ( mGameHelper != null )
			{
				mGameHelper.onActivityResult( requestCode, responseCode, i );

				// A 10001 response to any request but RC_RESOLVE rebuilds the helper without
				// connecting; for example, 10001 coming back from the leaderboard screen
				// (RC_UNUSED).
				if ( requestCode != RC_RESOLVE && responseCode == 10001 )
				{
					Init( false );
				}
			}
		}
		catch ( Exception e ) 
		{
			Log( e.getMessage() );
		}
	}

	private boolean isExit()
	{
		if ( mMainActivity == null )
		{
			return false;
		}
		
		return mMainActivity.getSharedPreferences( SHAREDTHIS, Context.MODE_PRIVATE)
					.getBoolean( EXITSAVES_FLAG, false);
	}
	
	public boolean isLogOut() 
	{
		return isExit();
	}

	private void setExit(  int requestCode, int responseCode )
	{
		if ( mMainActivity == null )
		{
			return;
		}

		// True only for 10001 from RC_UNUSED or 0 from GameHelper.RC_RESOLVE; any other result
		// writes false and clears an earlier true.
		boolean exit = requestCode == RC_UNUSED	&& responseCode == 10001
				|| requestCode == GameHelper.RC_RESOLVE && responseCode == 0;		
		Log("exit = " + exit);
		SharedPreferences.Editor editor = mMainActivity.getSharedPreferences( SHAREDTHIS, Context.MODE_PRIVATE ).edit();
		editor.putBoolean( EXITSAVES_FLAG, exit );
		// commit writes synchronously, so isExit sees the new value right away.
		editor.commit();
	}

	public void reportAchievement( String stringIndex, float percent ) 
	{
		if ( isConnect() == false )
		{
			return;
		}
		
		try 
		{
			// percent is not used: every report unlocks the mapped achievement outright. Lookup
			// and client errors are caught and printed.
			Games.getAchievementsClient( mMainActivity, getAccount() ).unlock( mAchievements.get( stringIndex ) );
		}
		catch ( Exception e ) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Callers reach this only after isConnect returned true.
	 */
	private GoogleSignInAccount getAccount() {
		return mGameHelper.getApiClient();
	}

	public void showAchievements( IGSNCallback callback )
	{
		Log("showAchievements");
		if ( isConnect() ) 
		{
			Log("showAchievements: connected");
			// The intent comes back asynchronously; the achievements screen opens only when the
			// task succeeds, and nothing is done on failure.
			Games.getAchievementsClient( mMainActivity, getAccount() ).
				getAchievementsIntent().addOnSuccessListener( new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess( Intent intent ) {
							mMainActivity.startActivityForResult( intent, RC_ACHIEVEMENT_UI );
					}
				});
		}
		else 
		{
			Log("showAchievements: NOT connected");
			// Cleared so that, if connectToGameCenter has to build a new helper, its unforced
			// connect still signs in.
			isEnd = false;
			connectToGameCenter( callback );
		}
		Log("showAchievements-END");
	}
	
	public void reportScore(long score, String index) 
	{
		// Scores are dropped silently while signed out or when no leaderboard map was given.
		if (isConnect() == false || mLeaderboard == null)
		{
			return;
		}

		try 
		{
			Games.getLeaderboardsClient( mMainActivity, getAccount() ).
					submitScore( mLeaderboard.get( index ), score );
		}
		catch ( Exception e ) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void showLeaderboard( String key, IGSNCallback callback )
	{
		if ( isConnect() ) 
		{
			Games.getLeaderboardsClient( mMainActivity, getAccount() ).
				getLeaderboardIntent( mLeaderboard.get( key ) ).addOnSuccessListener( new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess( Intent intent ) {
							// Started with RC_UNUSED, so closing this screen reaches
							// onActivityResult and setExit.
							mMainActivity.startActivityForResult( intent, RC_UNUSED );
					}
				});
		}
		else 
		{
			connectToGameCenter( callback );
		}
	}
	
	@Override
	public String getAchivement() 
	{
		return null;
	}
	
	@Override
	public void showReward()
	{
	}
	
	@Override
	public void setVisibleReward( boolean visible, String keyCorr )
	{
	}
	
	public String getUserId()
	{
		return null;
	}
}
