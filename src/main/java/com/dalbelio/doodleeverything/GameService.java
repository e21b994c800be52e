package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.dalbelio.Utils.Utils;
import com.dalbelio.ads.base.AdManager;
import com.dalbelio.allieverything.IExtendLibs;
import com.dalbelio.cppevent.CppEventManager;

import java.io.IOException;

public class GameService
{
	private static final String TAG = "!*** GameService";
	public static final String EVENT_VIDEO_STARTED = "event_video_started";
	public static final String EVENT_VIDEO_ENDED = "event_video_ended";

	private static GameService mInstance;

	private final Context mContext;
	private IExtendLibs mExtendLibs;
	public AdManager mAdManager;

	private GameService(Context context)
	{
		mContext = context;
		mAdManager = new AdManager();
	}

	public static void InitAppInit(Context context)
	{
		Utils.Log(TAG, "InitAppInit");
		mInstance = new GameService(context);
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
}
