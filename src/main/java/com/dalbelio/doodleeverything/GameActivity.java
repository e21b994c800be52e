package com.dalbelio.doodleeverything;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalbelio.Controller.InputController;
import com.dalbelio.Utils.HelperLayouts;
import com.dalbelio.Utils.Utils;
import com.dalbelio.analytics.facebook.FacebookAnalyticsImpl;
import com.dalbelio.gamesocialnetworkimpl.GSNImpl;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.inappimpl.InAppFactory;
import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.openframeworks.OFAndroidView;
import com.dalbelio.utils.BaseGameActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The single activity of the game: it hosts the openFrameworks GL view and wires ads, in-app
 * purchases, analytics and Play Games into GameService.
 */
public class GameActivity extends BaseGameActivity
{
	private static final String TAG = "!*** GameActivity";
	private static GameActivity mInstance;
	private OFAndroidView mGLView;
	private HelperLayouts mHelperLayouts;
	private InputController mInputController;
	private CheckedPermission mCheckedPermission;
	private GameService mGameService;

	static
	{
		// Loaded in the static initializer so the native library is in place before onCreate makes
		// any OFAndroidApp call.
		System.loadLibrary("OFAndroidApp");
	}

	public static GameActivity getInstance()
	{
		return mInstance;
	}

	public OFAndroidView getGLView()
	{
		return mGLView;
	}

	// the engine drives the splash and waiting screens through it
	public HelperLayouts getHelperLayouts()
	{
		return mHelperLayouts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getInstance returns null until the first onCreate, and each new activity replaces the
		// previous instance.
		mInstance = this;
		setContentView(R.layout.main);
		FrameLayout rootView = findViewById(R.id.rootView);
		mGLView = new OFAndroidView(this);
		// Index 0 puts the GL view beneath every other child of rootView, so the splash and the ad
		// placeholders draw over it.
		rootView.addView(mGLView, 0);

		mHelperLayouts = new HelperLayouts(this, rootView, "DD");
		mHelperLayouts.showSplash(true);
		mInputController = new InputController(this);

		mCheckedPermission = new CheckedPermission(this, new CheckedPermission.callback_after_check() {
			@Override
			public void callback()
			{
				OFAndroidApp.init_onCommonThread(GameActivity.this, getFilesDir().getPath());
			}
		});
		// The engine is started here only if the check already passed; otherwise only the callback
		// above starts it.
		if (mCheckedPermission.Checked())
			mCheckedPermission.StartGame();

		mGameService = GameService.getInstance();
		HashMap<String, Object> analyticsData = new HashMap<>();
		analyticsData.put(AnalyticsEverything.CONTEXT, this);
		mGameService.mAnalytics = new FacebookAnalyticsImpl();
		mGameService.mAnalytics.init(mGameService, analyticsData);

		HashMap<String, Object> inAppParams = new HashMap<>();
		inAppParams.put("mMainActivity", this);
		// A missing key resource gives an empty string here, not null.
		inAppParams.put("mPublicKey", Game.getGameResource().getString("playstore_public_key", ""));
		mGameService.mInApp = new InAppFactory().createImpl(inAppParams);

		HashMap<String, String> googleIds = getGoogleIds();
		HashMap<String, Object> gsnParams = new HashMap<>();
		gsnParams.put("mMainActivity", this);
		gsnParams.put("mAutoConnect", false);
		gsnParams.put("mAchievements", googleIds);
		gsnParams.put("mLeaderboard", googleIds);
		mGameService.mGameSocialNetwork = new GSNImpl();
		mGameService.mGameSocialNetwork.createImpl(gsnParams);

		mGameService.mAdManager.init(this, getAdParams(), AdsCallback.createAll());
	}

	// Play Games ids by the game's index, from the string resources named google_<index>
	private static HashMap<String, String> getGoogleIds()
	{
		HashMap<String, String> ids = new HashMap<>();
		// This reads the R of the doodledevil_blitz package, not this package's R.
		for (Field field : com.dalbelio.doodledevil_blitz.R.string.class.getFields())
		{
			if (field.getName().startsWith("google_"))
				ids.put(field.getName().substring("google_".length()), Game.getGameResource().getString(field.getName(), ""));
		}
		return ids;
	}

	private Map<String, String> getAdParams()
	{
		Map<String, String> params = new HashMap<>();
		// Only keys found in the resources are passed, so a missing key is absent from the map
		// rather than null.
		for (String key : new String[] { "maxSDK_KEY", "maxRewarderAdUnit", "maxInterstitialAdUnit", "maxBannerAdUnit", "maxMRECAdUnit", "maxAppOpenAdUnit" })
		{
			String value = Game.getGameResource().getString(key, null);
			if (value != null)
				params.put(key, value);
		}
		// View ids are passed as decimal strings.
		params.put("bannerViewId", String.valueOf(R.id.banner_placeholder));
		params.put("bannerBkgViewId", String.valueOf(R.id.bannerBkg));
		params.put("mrecViewId", String.valueOf(R.id.mrec_placeholder));
		params.put("mrecBkgViewId", String.valueOf(R.id.mrecBkg));
		params.put("userId", Utils.getUDID(this));
		return params;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so that CheckedPermission can act on the user's answer.
		mCheckedPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mGameService.mAnalytics.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mGameService.mAdManager.onStart();
		mGameService.mGameSocialNetwork.onStart(this);
		mGameService.mAnalytics.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mGameService.mAdManager.onStop();
		mGameService.mAnalytics.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		mGameService.mAdManager.onActivityResult(requestCode, resultCode, data);
		mGameService.mInApp.handleActivityResult(requestCode, resultCode, data);
		mGameService.mGameSocialNetwork.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.onResume();
		// Engine order is the reverse of onPause: the GL view resumes before the engine, and the
		// engine pauses before the GL view.
		OFAndroidApp.resume_onCommonThread(GameUnlockReceiver.IS_NEED_RELOAD);
		mInputController.onResume();
		mGameService.mAdManager.onResume();
		mGameService.mInApp.onResume();
		mGameService.mGameSocialNetwork.onResume(this);
		mGameService.mAnalytics.onResume();
		mGameService.mSound.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		OFAndroidApp.pause_onCommonThread();
		mGLView.onPause();
		mInputController.onPause();
		mGameService.mAdManager.onPause();
		mGameService.mGameSocialNetwork.onPause();
		mGameService.mAnalytics.onPause();
		mGameService.mSound.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The layouts are destroyed before the engine.
		super.onDestroy();
		mHelperLayouts.Destroy();
		OFAndroidApp.destroy_onCommonThread();
		mGameService.mAdManager.onDestroy();
		mGameService.mInApp.onDestroy();
		mGameService.mGameSocialNetwork.onDestroy();
		mGameService.mAnalytics.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The ad manager gets the first chance at the back key. When it takes the key, the engine
		// never sees it.
		if (mGameService.mAdManager.onBackPressed())
			return;
		OFAndroidApp.backPressed_onCommonThread();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The action index is only used for down and up. A move reports every pointer.
		int index = event.getActionIndex();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			OFAndroidApp.touchDown_onCommonThread(event.getPointerId(index), event.getX(index), event.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++)
				OFAndroidApp.touchMoved_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// A cancel is sent as an up, so the engine releases the touch.
		case MotionEvent.ACTION_CANCEL:
			OFAndroidApp.touchUp_onCommonThread(event.getPointerId(index), event.getX(index), event.getY(index));
			break;
		}
		// Every touch is reported as consumed, including actions that are not listed.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The key reaches the system only when InputController does not take it. The same holds
		// for the two methods below.
		return mInputController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mInputController.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mInputController.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
	}

	// Play Games signs in through GSNImpl's own listener
	@Override
	public void onSignInFailed()
	{
	}

	@Override
	public void onSignInSucceeded()
	{
	}
}
