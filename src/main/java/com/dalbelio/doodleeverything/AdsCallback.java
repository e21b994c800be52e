package com.dalbelio.doodleeverything;

import com.dalbelio.ads.base.IAdsManagerCallback;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.iAnalytics.IAnalyticsProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

// One ad event: it goes to the analytics provider that takes it, and to the engine under its IAdsManagerCallback name
class AdsCallback implements IAdsManagerCallback
{
	private final String mName;
	private final int mEvent;

	private AdsCallback(String name, int event)
	{
		mName = name;
		mEvent = event;
	}

	static Map<Integer, IAdsManagerCallback> createAll()
	{
		Map<Integer, IAdsManagerCallback> callbacks = new HashMap<>();
		for (Field field : IAdsManagerCallback.class.getFields())
		{
			try
			{
				callbacks.put(field.getInt(null), new AdsCallback(field.getName(), field.getInt(null)));
			}
			catch (IllegalAccessException ignored)
			{
			}
		}
		return callbacks;
	}

	@Override
	public void callback(String data)
	{
		send(data, null);
	}

	@Override
	public void callback(String data, Map<String, Object> params)
	{
		send(data, params);
	}

	@Override
	public void callback(Map<String, Object> params)
	{
		send(null, params);
	}

	private void send(String data, Map<String, Object> params)
	{
		IAnalyticsProvider analytics = GameService.getInstance().mAnalytics;
		if (analytics != null)
		{
			if (mEvent == AdEvent && params == null)
				analytics.Event(data);
			else if (mEvent == AdEvent)
				analytics.Event(data, params);
			else if (mEvent == AdRevenueEvent)
				analytics.EventAdRevenue(params);
			else if (mEvent == AdRevenueEventForTenjin)
				analytics.EventAdRevenueMaxAd(params.get("maxAd"));
		}
		Object args = data;
		if (params != null)
		{
			Map<String, Object> all = new HashMap<>(params);
			if (data != null)
				all.put("data", data);
			args = all;
		}
		CppEventManager.processEvent(mName, args, this);
	}
}
