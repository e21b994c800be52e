package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.dalbelio.Utils.Utils;
import com.dalbelio.ads.base.AdManager;
import com.dalbelio.allieverything.IExtendLibs;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.doodleeverything.alarms.AlarmManager;
import com.dalbelio.gamesocialnetworkeverything.GSNEverything;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;
import com.dalbelio.inappsystem.IInApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GameService implements IAnalyticsListener
{
	private static final String TAG = "!*** GameService";
	public static final String EVENT_VIDEO_STARTED = "event_video_started";
	public static final String EVENT_VIDEO_ENDED = "event_video_ended";
	public static final String EVENT_AB_TEST_CONFIG = "event_ab_test_config";
	public static final String EVENT_VERIFY_INAPP = "event_verify_inapp";

	private static GameService mInstance;

	private final Context mContext;
	private IExtendLibs mExtendLibs;
	public AdManager mAdManager;
	public IInApp mInApp;
	public GSNEverything mGameSocialNetwork;
	public AnalyticsEverything mAnalytics;
	public AndroidSound mSound;

	private GameService(Context context)
	{
		mContext = context;
		mAdManager = new AdManager();
		mSound = new AndroidSound(this);
	}

	public static void InitAppInit(Context context)
	{
		Utils.Log(TAG, "InitAppInit");
		mInstance = new GameService(context);
		AlarmManager.createNotificationChannel(context);
	}

	public static void CreateExtendsLibs(Context context)
	{
		mInstance.mExtendLibs = new IExtendLibs();
		mInstance.mExtendLibs.init(context);
	}

	public static GameService getInstance()
	{
		return mInstance;
	}

	public AssetFileDescriptor getAssetFileDescriptor(String name) throws IOException
	{
		return mContext.getAssets().openFd(name);
	}

	public static void videoPlaybackStartedCallback()
	{
		CppEventManager.processEvent(EVENT_VIDEO_STARTED, "", mInstance);
	}

	public static void videoPlaybackEndedCallback()
	{
		CppEventManager.processEvent(EVENT_VIDEO_ENDED, "", mInstance);
	}

	// IAnalyticsListener: results go to the engine, prefs to the game's settings

	private static Map<String, String> withStatus(boolean status, Map<String, String> data)
	{
		Map<String, String> args = new HashMap<>(data);
		args.put("status", String.valueOf(status));
		return args;
	}

	@Override
	public void onAbTestConfigUpdate(boolean i_status, Map<String, String> i_configs)
	{
		CppEventManager.processEvent(EVENT_AB_TEST_CONFIG, withStatus(i_status, i_configs), this);
	}

	@Override
	public void verifyInAppCallback(boolean i_isSuccessVerification, Map<String, String> i_purchaseData)
	{
		CppEventManager.processEvent(EVENT_VERIFY_INAPP, withStatus(i_isSuccessVerification, i_purchaseData), this);
	}

	@Override
	public void setUserPrefs(String i_key, int i_value)
	{
		Game.getGameResource().setSetting(i_key, i_value);
	}

	@Override
	public void setUserPrefs(Map<String, String> i_prefs)
	{
		for (Map.Entry<String, String> pref : i_prefs.entrySet())
			Game.getGameResource().setSetting(pref.getKey(), pref.getValue());
	}

	@Override
	public void onConcatUserPrefs(String i_key, String i_value)
	{
		Game.getGameResource().setSetting(i_key, Game.getGameResource().getSetting(i_key, "") + i_value);
	}

	@Override
	public boolean getResourceBoolean(String i_key, boolean i_value)
	{
		return Game.getGameResource().getBoolean(i_key, i_value);
	}

	@Override
	public long getUserSharedPreferences(String i_key, int i_value)
	{
		return Game.getGameResource().getSetting(i_key, i_value);
	}

	@Override
	public void setUserSharedPreferences(String i_key, int i_value)
	{
		Game.getGameResource().setSetting(i_key, i_value);
	}
}
