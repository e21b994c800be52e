/*
 * Sets up a splash screen and a waiting screen over one root FrameLayout and forwards show, hide
 * and progress calls to them. The constructor reads the real screen size and ranks the asset
 * resolution folders by aspect ratio, handing both to SplashScreen. Showing the splash blocks the
 * waiting screen, and hiding it unblocks it. Destroy clears the list and releases both screens.
 */
package com.dalbelio.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalbelio.doodleeverything.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HelperLayouts {
	private final static void Log(String msg){
		android.util.Log.e(TAG, msg);
	}

	private final Activity context;
	private final ViewGroup rootLayout, logo;
	WaitingScreen waitingScreen;

	private static final String TAG = "HelperLayouts";
	SplashScreen splashScreen;
	private ArrayList<Pair<Float, String>> ratio;

	private Utils.ScreenInfo screenInfo;

	public HelperLayouts(Activity context, FrameLayout rootLayout, String startingSplash){
		this.rootLayout = rootLayout;
		this.context = context;

		// The logo view may be absent from the activity layout, which is why showLogo and hideLogo
		// check for null.
		logo = context.findViewById(R.id.splash_logo);

		screenInfo = Utils.getRealDeviceSizeInPixels(context);

		// May be null when the asset list cannot be read; it is passed to SplashScreen as is.
		ratio = getRatio(context, screenInfo);

		splashScreen = new SplashScreen(context, rootLayout, screenInfo, ratio, startingSplash);
		waitingScreen = new WaitingScreen(context, rootLayout, screenInfo);
	}

	public void Destroy(){
		if(ratio!=null){
			ratio.clear();
			ratio=null;
		}

		if(waitingScreen!=null){
			waitingScreen.destroy();
			waitingScreen = null;
		}

		if(splashScreen!=null){
			splashScreen.destroy();
			splashScreen = null;
		}
	}

	/**
	 * Only setProgress checks for a null screen, so this and the other forwarding methods need the
	 * screens built by the constructor and must not be called after Destroy.
	 */
	public boolean showWaiting(boolean on){
		return waitingScreen.showWaiting(on);
	}

	public void setProgress(float value, String status) {
		if(splashScreen != null) {
			splashScreen.setProgress(value, status);
		}
	}

	public boolean splashIsSupport(){
		return splashScreen.splashIsSupport();
	}

	public boolean showSplash(boolean on){
		if(on){
			// Waiting is blocked while the splash is up and released when it hides.
			waitingScreen.blockWaiting(true);
			return splashScreen.splashShow();
		}
		else{
			waitingScreen.blockWaiting(false);
			return splashScreen.splashHide();
		}
	}

	public void showLogo(){
		if(logo!=null) logo.setVisibility(View.VISIBLE);
	}

	public void hideLogo(){
		if(logo!=null) logo.setVisibility(View.GONE);
	}

	public boolean splashIsShowing() {
		return splashScreen.splashIsShowing();
	}

	public String haveToGameIsSplash() {
		return splashScreen.getTypeSplash();
	}

	public boolean setTypeGameToSplash(String value) {
		return splashScreen.setTypeSplash(value);
	}

	// Lists the "resolution/<w>x<h>/" asset folders, sorted by how close their aspect ratio is to the screen's
	private static ArrayList<Pair<Float, String>> getRatio(Context context, Utils.ScreenInfo screenInfo) {
		String[] listResolutions = null;
		try {
			listResolutions = context.getResources().getAssets().list("resolution");
		} catch (IOException e) {
			// An unreadable assets folder yields null rather than an empty list.
			return null;
		}

		ArrayList<Pair<Float, String>> ratio = new ArrayList<Pair<Float,String>>();

		float screenRatio = screenInfo.mScreenWidth /(float) screenInfo.mScreenHeight ;
				
		for(String resolution : listResolutions){
			float width = 0;
			float height = 0;
			
			try{
				// Lowercasing lets "1280X720" parse like "1280x720"; names that do not split into
				// two numbers keep width or height at 0 and are skipped below.
				String [] res = resolution.toLowerCase().split("x");
				width = Float.parseFloat(res[0]);
			    height = Float.parseFloat(res[1]);
			}
			catch(Exception e){
			}
			
			if(width != 0 && height != 0){
				// Stores the distance between aspect ratios: a 1920x1080 screen (1.778) and folder
				// "1280x720" (1.778) give 0, while folder "1024x768" (1.333) gives about 0.444.
				ratio.add(new Pair<Float, String>(Math.abs(screenRatio - width / height ), "resolution/"+ resolution + "/"));
			}
		}

		// Ascending order puts the closest-matching folder first.
		Collections.sort(ratio, new Comparator<Pair<Float, String>>() {
			@Override
			public int compare(Pair<Float, String> first, Pair<Float, String> second) {
				if (first.first.floatValue() > second.first.floatValue()) {
					return 1;
				} else if (first.first.floatValue() == second.first.floatValue()) {
					return 0;
				} else {
					return -1;
				}
			}
		});		
		return ratio;
	}
}
