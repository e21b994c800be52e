/*
 * A debug screen for the ad manager held by GameService. It lists the ad libraries the manager
 * reports in a spinner and polls the manager once a second. Each poll colours the action buttons
 * by whether that kind of ad is ready, and button presses are forwarded to show or hide ads. Debug
 * mode is switched on through reflection in onCreate and switched off on back press and on
 * destroy. The polling loop is controlled by pause_updateUI, which onPause sets and onResume
 * clears before it restarts the loop.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalbelio.Utils.Utils;
import com.dalbelio.ads.base.IAdsManager;

import java.lang.reflect.Method;

public class TestAdsActivity extends Activity {
	private static final String TAG = "TestAdsActivity";
	public static void Log(String s) {
		Utils.Log(TAG, s);
	}
	@Override
	public void onLowMemory() {
		Log("onLowMemory");
		super.onLowMemory();
	}

	IAdsManager mAdManager;

	Button m_button_showDebug;
	Button m_button_showVideo;
	Button m_button_showInterstitial;
	Button m_button_showBanner;
	Button m_button_showOffer;
	/**
	 * The first entry becomes bonusName, the bonus id passed to the manager when a rewarded video
	 * is shown.
	 */
	String[] nameBonus = { "68920", "1", "bonus" };
	String currentAdsId = "";
	private String bonusName = nameBonus[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_ads);

		m_button_showVideo = findViewById(R.id.showVideo);
		m_button_showInterstitial = findViewById(R.id.showInterstitial);
		m_button_showBanner = findViewById(R.id.visibleBanner);
		m_button_showOffer = findViewById(R.id.showOffer);
		m_button_showDebug = findViewById(R.id.showDebug);

		setOrientation();

		mAdManager = GameService.getInstance().mAdManager;
		// setDebug fills inited_ads, which initData reads, so these two calls must run in this
		// order.
		setDebug(true);

		initData();
	}
	public void setForceNamed(boolean b) {
		try {
			// getDeclaredMethod searches only the manager's runtime class, not its superclasses; a
			// missing method or a failed call is printed and then ignored.
			Method method = mAdManager.getClass().getDeclaredMethod("setForceNameAd", new Class[] { boolean.class });
			method.invoke(mAdManager, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void setDebug(boolean b) {
		try {
			// The same reflective lookup is used for setParam(boolean, long), which receives the
			// flag and 1L.
			Method method = mAdManager.getClass().getDeclaredMethod("setParam", new Class[] { boolean.class, long.class });
			method.invoke(mAdManager, b, 1L);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The library list arrives as one space-separated string; for example, "a b" yields {"a",
		// "b"}.
		inited_ads = mAdManager.getFindedLibs().split(" ");
		setForceNamed(b);
	}


	/**
	 * The interval in milliseconds for the polling loop and also for the pause after a spinner
	 * change.
	 */
	Long delay_update_UI = 1 * 1000L;

	public void runUpdateUI() {
		// Each run schedules the next one, so a single call starts a loop that ends only when
		// pause_updateUI is true at the moment a run fires.
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pause_updateUI) {
					return;
				}
				updateUI();
				runUpdateUI();
			}
		}, delay_update_UI);
	}

	String[] inited_ads;
	void initData() {
		// This relies on setDebug having already filled inited_ads; the first library is the
		// starting selection, matching setSelection(0) below.
		currentAdsId = inited_ads[0];
		ArrayAdapter<String> dataTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, inited_ads);
		dataTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner sItems = findViewById(R.id.SelectADS);
		sItems.setAdapter(dataTypeAdapter);
		sItems.setPrompt("Select ads");
		sItems.setSelection(0);
		sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, final int position,
					long id) {
				if (inited_ads == null) {
					return;
				}

				// Polling is paused and every button is reset to the default colour, so colours
				// from the previous library are not shown while the switch happens.
				final boolean tmp = pause_updateUI;
				pause_updateUI = true;

				m_button_showDebug.setBackgroundColor(color_def);
				m_button_showVideo.setBackgroundColor(color_def);
				m_button_showInterstitial.setBackgroundColor(color_def);
				m_button_showBanner.setBackgroundColor(color_def);
				m_button_showOffer.setBackgroundColor(color_def);
				// The new selection takes effect after one interval; for example, picking position
				// 2 sets currentAdsId to inited_ads[2] one second later, then restores the saved
				// pause flag and restarts polling.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						synchronized (currentAdsId) {
							currentAdsId = inited_ads[position];
						}
						pause_updateUI = tmp;
						runUpdateUI();
					}
				}, delay_update_UI);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do nothing
			}
		});
	}
	void setOrientation() {


		// The request is skipped when full-sensor orientation is already set, so repeated calls
		// from onResume do nothing.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
	int color_def = Color.parseColor("#d7d7d7");
	int colorDisable = Color.parseColor("#dc887e");
	int colorEnable = Color.parseColor("#8bcf98");
	
	
	boolean pause_updateUI = false;	
	/**
	 * colorEnable marks a kind of ad the manager reports as ready and colorDisable one it does
	 * not; each check returns false when there is no manager.
	 */
	public void updateUI() {
		synchronized (currentAdsId) {
			m_button_showDebug.setBackgroundColor(hasDebug(currentAdsId) ? colorEnable:colorDisable);
			m_button_showVideo.setBackgroundColor(hasVideo(currentAdsId) ? colorEnable:colorDisable);
			m_button_showInterstitial.setBackgroundColor(hasInterstitial(currentAdsId) ? colorEnable:colorDisable);
			m_button_showBanner.setBackgroundColor(hasLoadedBanner(currentAdsId) ? colorEnable:colorDisable);
			m_button_showOffer.setBackgroundColor(hasOffer(currentAdsId) ? colorEnable:colorDisable);
		}
	}


	/**
	 * Does nothing if there is no manager or the selected id is empty; otherwise it acts on the
	 * pressed button's id, and any id not listed is ignored.
	 */
	public void ButtonPress(View view) {
		if ( mAdManager == null || currentAdsId.isEmpty() )
			return;

		if (view instanceof Button) {

			int id = view.getId();

			if ( id == R.id.showInterstitial) {
				showInterstitial(currentAdsId, "testActivity");
			}
			else if ( id == R.id.showOffer) {
				showOffer(currentAdsId);
			}
			else if ( id == R.id.showVideo) {
				showVideo(currentAdsId, bonusName, "testActivity");
			}
			else if ( id == R.id.getPoint) {
				getAdPoints(currentAdsId);
			}
			else if ( id == R.id.spendPoint) {
				spendAdPoints(currentAdsId);
			}
			else if ( id == R.id.visibleBanner) {
				setVisibleBanner(currentAdsId, true);
			}
			else if ( id == R.id.hideBanner) {
				setVisibleBanner(currentAdsId, false);
			}
			else if ( id == R.id.showDebug) {
				showDebug(currentAdsId);
			}
		}
	}

	/**
	 * Writes the message to the error log and also shows a short toast, posted to the UI thread so
	 * this can be called from any thread.
	 */
	private void Logging(int level, final String msg) {
		Log.e(TAG, msg);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();	
			}
		});
	}




	// test ====================================================================================
	public boolean hasVideo(String adId) {
		boolean res = false;
		if ( mAdManager!= null )
			res = mAdManager.hasReward();

		return res;
	}

	/**
	 * Returns 0 when there is no manager; the result is also shown as a toast.
	 */
	public int getAdPoints(String adId) {
		int ret = 0;
		if ( mAdManager != null )
			ret = mAdManager.getPoints(adId);

		Logging(Log.INFO, "point ret:" + ret);
		return ret;
	}

	public void spendAdPoints(String adId) {
		if ( mAdManager != null )
			mAdManager.spendPoints(adId);
	}

	public boolean hasLoadedBanner(String adId) {
		boolean res = false;
		if ( mAdManager != null )
			res = mAdManager.hasBanner();

		return res;
	}
	public boolean hasDebug(String adId) {
		if ( mAdManager != null )
			return mAdManager.hasDebug();

		return false;
	}
	public boolean showDebug(String adId) {
		if ( mAdManager != null )
			mAdManager.showDebug();

		return false;
	}

	public void setVisibleBanner(String adId, boolean b) {
		if ( mAdManager != null )
			mAdManager.setVisibleBanner(b, "banner");
	}


	//	check status:
	boolean hasOffer(String adId) {
		boolean res = false;
		if ( mAdManager != null )
			res = mAdManager.hasOffer();

		return res;
	}
	
	boolean hasInterstitial(String adId) {
		boolean res = false;
		if ( mAdManager != null )
			res = mAdManager.hasInterstitial();

		return res;
	}




	// 	show with event
	public void showInterstitial(String adId, String placement) {
		if ( mAdManager != null )
			mAdManager.showInterstitial(placement);
	}

	public void showVideo(String adId, String bonusId, String placement) {
		if ( mAdManager != null )
			mAdManager.showReward(bonusId, placement);
	}

	public void showOffer(String adId) {
		if ( mAdManager != null )
			mAdManager.showOffer();
	}

	//	events
	@Override
	protected void onPause() {
		Log("onPause");
		super.onPause();

		if ( mAdManager != null )
			mAdManager.onPause();

		// Polling stops at the next scheduled run; onResume starts it again.
		pause_updateUI = true;
	}
	@Override
	protected void onStart() {
		Log("onStart");
		super.onStart();
		if ( mAdManager != null )
			mAdManager.onStart();
	}
	@Override
	protected void onStop() {
		Log("onStop");
		super.onStop();
		if ( mAdManager != null )
			mAdManager.onStop();
	}
	@Override
	protected void onResume() {
		Log("onResume");
		super.onResume();
		if ( mAdManager != null )
			mAdManager.onResume();

		setOrientation();

		// The flag is cleared before the restart, otherwise the new loop would stop at its first
		// run.
		pause_updateUI = false;
		runUpdateUI();
	}
	@Override
	public void onBackPressed() {
		// The manager may consume the back press; only when it does not does the activity handle
		// the press and turn debug mode off.
		if (mAdManager != null && mAdManager.onBackPressed()) {
			return;
		}
		super.onBackPressed();

		setDebug(false);
	}

	@Override
	protected void onDestroy() {
		Log("onDestroy");
		super.onDestroy();
		if ( mAdManager != null )
			mAdManager.onDestroy();
		// Debug mode is also switched off here, so it does not stay on after this screen is
		// destroyed.
		setDebug(false);
	}

	@Override
	protected void onRestart() {
		Log("onRestart");
		super.onRestart();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the manager after the default handling.
		if ( mAdManager != null )
			mAdManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		Log("getSharedPreferences");
		return super.getSharedPreferences(name, mode);
	}

}
