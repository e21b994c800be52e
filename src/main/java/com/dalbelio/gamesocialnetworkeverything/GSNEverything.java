/*
 * Declares the contract a game-services backend fulfils: lifecycle hooks the host activity
 * forwards, sign-in with a result callback, and reporting or showing achievements and leaderboards
 * by string key.
 */
package com.dalbelio.gamesocialnetworkeverything;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public interface GSNEverything 
{
	public static final String LotosieKey = "LootsieKey";
	/**
	 * Setup values come in as a map read by key; the shown implementation returns true without
	 * checking them.
	 */
	public boolean createImpl( HashMap<String, Object> mImplParams );
	public void onStart( Activity mainActivity );
	public void onPause();
	public void onResume( Activity mainActivity );
	public void onDestroy();
	public void onActivityResult( int req, int resp, Intent i );
	public void connectToGameCenter( IGSNCallback callback );
	public boolean  isConnect();
	public boolean  isLogOut();
	public void reportAchievement( String stringIndex, float percent );
	public void showAchievements( IGSNCallback callback );
	public void reportScore( long score, String index );
	public void showLeaderboard( String key, IGSNCallback callback );
	public String getAchivement();
	public void showReward();
	public void setVisibleReward( boolean visible, String keyCorr );
	public String getUserId();
}
