package com.dalbelio.doodleeverything;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalbelio.openframeworks.OFAndroidView;
import com.dalbelio.utils.BaseGameActivity;

public class GameActivity extends BaseGameActivity
{
	private static final String TAG = "!*** GameActivity";
	private static GameActivity mInstance;
	private OFAndroidView mGLView;

	static
	{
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.main);
		FrameLayout rootView = (FrameLayout) findViewById(R.id.rootView);
		mGLView = new OFAndroidView(this);
		rootView.addView(mGLView, 0);
	}

	@Override
	public void onSignInFailed()
	{
	}

	@Override
	public void onSignInSucceeded()
	{
	}
}
