/*
 * Builds one full-screen splash layout per game code from images listed in an asset JSON file,
 * then shows, hides and switches between those layouts on a host view. The constructor first
 * resolves which asset path each image role maps to for each game. It then builds a FrameLayout of
 * stacked ImageViews plus a clipping load bar for each game that resolved enough images, and adds
 * every layout, hidden, to the host. typeSplash names the layout that the show, hide, progress and
 * switch methods act on, and those methods share the visibility flag under lock.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen {

	private static final String LOAD_BAR = "load_bar"; 
	private static final String LOAD_DEVIDER = "load_devider"; 
	private static final String BKG_1 = "bkg_splash";
	private static final String BKG_STARS = "bkg_stars";
	private static final String BKG_2 = "logo_planet";
	private static final String LOGO = "jb_logo";
	private static final String TEXT = "text";

	/**
	 * Image roles looked up in each game's JSON object; a role absent from the object is skipped
	 * rather than failing the game.
	 */
	private static final String[] LIST_PARAMS = new String[]{
		BKG_1, 
		BKG_STARS,
		BKG_2,
		LOGO,
		TEXT,
		LOAD_BAR,
		LOAD_DEVIDER
	}; 

	/**
	 * Top-level keys of the splash JSON; only these games are parsed, and setTypeSplash accepts
	 * only these ids.
	 */
	private static final String[] LIST_GAMES = new String[]{
		"DGX", 
		"DGR", 
		"DGM",
		"DG",			
		"DC",
		"DK",
		"DKM", 
		"DOT",
		"DD",
		"DT",
		"DM",
		"DF"
	};
	
	private static final String DGX = LIST_GAMES[0];
	private static final String DGR = LIST_GAMES[1];
	private static final String DGM = LIST_GAMES[2];
	private static final String DG = LIST_GAMES[3];
	private static final String DC = LIST_GAMES[4];
	private static final String DK = LIST_GAMES[5];
	private static final String DKM = LIST_GAMES[6];
	private static final String DOT = LIST_GAMES[7];
	private static final String DD = LIST_GAMES[8];
	private static final String DT = LIST_GAMES[9];
	private static final String DM = LIST_GAMES[10];
	private static final String DF = LIST_GAMES[11];
	
	private static final String TAG = "SplashScreen";
	private static final String SPLASH_START = "start";
	private static final String SPLASH_FILE_NAME = "splash.json";
	private static final String SPLASH_FILE_NAME_2 = "splash.json.amr";
	private final static void Log(final String message) {
	}
	private static enum StateScale{SCALE_MAX, ONLY_LANDSCAPE, SENSOR};

	/**
	 * Built layouts keyed by game code; stays null when no game yielded a usable layout, which the
	 * public methods check first.
	 */
	private HashMap<String, GroupSplash> splashScreen = null;
	
	/**
	 * True between a successful splashShow and the next splashHide; read and written under lock.
	 */
	private Boolean visibleSplashScreen = false;
	private final Object lock = new Object();

	private HashMap<String, HashMap<String, String>> mapSplashImg; //using for loading
	
	private String typeSplash; // Default

	public SplashScreen(Context context, ViewGroup mainView, Utils.ScreenInfo scrInf, ArrayList<Pair<Float, String>> settingsFile, String starting) {
		mapSplashImg = ParseSplashImg(context, settingsFile);
		if(mapSplashImg == null) {
			Log("Splash screen not parsed");
		}

		// Native decoding is brought up only for the span of building, since every image is
		// decoded inside CreateSplash.
		UniversalImage.Init();
		splashScreen = CreateSplash(context, scrInf, settingsFile, mapSplashImg);
		UniversalImage.Destroy();

		//splash screen can't create
		if(splashScreen == null) {
			Log("Splash screen not created");
		}
		//parsed splash not necessary
		if(mapSplashImg != null) {
			mapSplashImg.clear();
		}
		mapSplashImg = null;

		// Without any layout nothing is attached and typeSplash stays null.
		if(splashScreen == null) {
			return;
		}

		boolean find = false;
		for(Map.Entry<String, GroupSplash> entry : splashScreen.entrySet()) {
			ViewGroup splash = entry.getValue().splash;
			String key = entry.getKey();
			// typeSplash is overwritten for each entry, so if starting matches no key it ends as
			// the last key in HashMap iteration order.
			typeSplash = key;

			if(!find) {
				if(starting.compareTo(key) == 0) {
					find = true;
				}
			}

			// Inserting at count-1 keeps the host's topmost existing child above the splash; with
			// 3 children the splash goes in at index 2, with 0 children at index 0.
			int count = mainView.getChildCount();
			count = (count == 0 ? 0 : count-1); 
			mainView.addView(splash, count);
			splash.setVisibility(View.GONE);
		}

		//find start splash
		if(find) {
			typeSplash = new String(starting);
		}
	}

	/**
	 * Returns game code to role to resolved asset path, or null if the JSON can't be read or no
	 * game resolved any image. For each role the candidate names in its array are tried in order,
	 * and for each name the folder prefixes in settingsFiles are tried in order; the first
	 * prefix+name that opens wins. Example: array ["a.png","b.png"] with prefixes ["hd/","sd/"]
	 * tries hd/a.png, sd/a.png, hd/b.png, sd/b.png.
	 */
	private static HashMap<String, HashMap<String, String>> ParseSplashImg(final Context context, final ArrayList<Pair<Float, String>> settingsFiles) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(SplashScreen.SPLASH_FILE_NAME);
		} catch (IOException ex) {
		}

		// splash.json.amr is read only when splash.json can't be opened.
		if(inputStream == null) {
			try {
				inputStream = context.getResources().getAssets().open(SplashScreen.SPLASH_FILE_NAME_2);
			} catch (IOException ex) {
			}
		}

		if(inputStream == null) {
			Log(SplashScreen.SPLASH_FILE_NAME+" not found");
		}

		JSONObject parser;
		try {
			// The buffer is sized by available() and filled with a single read; if neither file
			// opened, inputStream is null here and the resulting exception makes the method return
			// null.
			byte[] mBuffer = new byte[inputStream.available()];
			inputStream.read(mBuffer);
			inputStream.close();
			parser = new JSONObject(new String(mBuffer));	
		} catch (Exception e) {
			return null;
		}

		HashMap<String, HashMap<String, String>> result = null;

		//parse all games
		games:
		for(final String game: LIST_GAMES) {
			//get json game field
			JSONObject gameObject;
			try{
				// A game missing from the JSON, or whose value is not an object, is skipped.
				gameObject = parser.getJSONObject(game);
			} catch (JSONException e) {
				continue;
			}

			HashMap<String, String> parametrs = null;

			for(String param : LIST_PARAMS) {
				//check parameter in game object
				if(!gameObject.has(param)) {
					continue;
				}

				//get parameters(json array) 
				JSONArray arrayParam ;
				try{
					// A role whose value is not an array drops the whole game, including roles
					// already resolved for it.
					arrayParam = gameObject.getJSONArray(param);
				} catch (JSONException e) {
					//skip this game
					continue games;
				}
				
				//search required image
				String selectImg = null;
				for (int i = 0; i < arrayParam.length(); i++) {
					//settings name image 
					String img = arrayParam.optString(i, "");

					//img can't have name from clear string
					if(img.isEmpty()) {
						continue;
					}

					//serch required folder for image
					for(Pair<Float, String> setting : settingsFiles) {
						// search in assets
						try {
							AssetManager am = context.getResources().getAssets();
							//check exist file
							InputStream is = am.open(setting.second+img, 0);
							if(is == null) {
								continue;
							}
							is.close();
						} catch (IOException ex) {
							continue;
						}

						//file is required
						selectImg = setting.second+img;
						break;
					}
					if(selectImg != null) {
						break;
					}
				}
				if(selectImg == null) {
					continue;//not found
				}

				if(parametrs == null) {
					parametrs = new HashMap<String, String>();
				}

				parametrs.put(param, selectImg);
			}

			// result is created lazily, so a file with no resolvable game yields null rather than
			// an empty map.
			if(parametrs != null && result == null) {
				result = new HashMap<String, HashMap<String, String>>();
			}

			if(parametrs != null) {
				result.put(game, parametrs);
			}
		}

		return result;
	}

	/**
	 * Builds one white full-screen FrameLayout per game; children are added in the fixed order
	 * background, stars, planet, logo, load bar, text, so later ones draw on top. A game is kept
	 * only when it produced a load bar and at least two children in total; returns null when none
	 * is kept.
	 */
	private static HashMap<String, SplashScreen.GroupSplash> CreateSplash(final Context context, final Utils.ScreenInfo scrInf, final ArrayList<Pair<Float, String>> settingsFiles, final HashMap<String, HashMap<String, String>> mapSplash) {
		if(mapSplash == null || mapSplash.isEmpty()) {
			return null;
		}

		AssetManager assets = context.getResources().getAssets();

		HashMap<String, GroupSplash> result = new HashMap<String, GroupSplash>();

		for(Map.Entry<String, HashMap<String, String>> entry : mapSplash.entrySet()) {
			HashMap<String, String> resource = entry.getValue();

			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
			frameLayout.setBackgroundColor(Color.WHITE);

			//add main background
			if(resource.containsKey(BKG_1)) {
				frameLayout.addView(createImageView(context, assets, scrInf, resource.get(BKG_1),
						0, 
						0,
						0.0f,
						0.0f,
						StateScale.SCALE_MAX,
						Gravity.CENTER));
			}

			//add main stars backgrounds
			if(resource.containsKey(BKG_STARS)) {
				// Stars cover the screen like the background, but are shifted 100 px down.
				frameLayout.addView(createImageView(context, assets, scrInf, resource.get(BKG_STARS),
						0, 
						100,
						0.0f,
						20.0f,
						StateScale.SCALE_MAX,
						-1));
			}

			//add game logo
			if(resource.containsKey(BKG_2)) {
				// Planet is 80% of screen width in landscape and full width in portrait, centred.
				frameLayout.addView(createImageView(context, assets, scrInf, resource.get(BKG_2),
						0, 
						0,
						0.80f,
						1.0f,
						StateScale.SENSOR,
						Gravity.CENTER));
			}

			//add building logo
			if(resource.containsKey(LOGO)) {
				// Logo is 20% of screen width in landscape or 40% in portrait, with a 40 px left
				// and 130 px top margin.
				frameLayout.addView(createImageView(context, assets, scrInf, resource.get(LOGO),
						40, 
						130,
						0.20f,
						0.40f,
						StateScale.SENSOR,
						-1));
			}

			//add load bar
			ClippingImageView loadBar = null;
			Bitmap bmpLoadBar = null;
			try {
				// A missing LOAD_DEVIDER entry throws here and is caught, leaving loadBar null so
				// this game is dropped below.
				if(!resource.get(LOAD_DEVIDER).isEmpty()) {
					bmpLoadBar = UniversalImage.getImage(context, assets, resource.get(LOAD_BAR));
					loadBar = new ClippingImageView(context);
				}
			} catch (Exception ex) {
				loadBar = null;
			}
			if(loadBar != null) {
				try {
					loadBar.setImage(bmpLoadBar, UniversalImage.getImage(context, assets, resource.get(LOAD_DEVIDER)));
					// The bar starts in INFINITY state, so splashShow animates it until
					// setProgress first switches it to CONTROLL.
					loadBar.changeStateProgress(ClippingImageView.ProgressState.INFINITY);
					//settings loadbar
					float multiplier = 0.7f;
					float aspect = (float)bmpLoadBar.getHeight()/bmpLoadBar.getWidth();
					float w = scrInf.mScreenWidth*multiplier;
					float h = aspect*w;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)w, (int)h, Gravity.CENTER_HORIZONTAL);
					lp.setMargins(0, (int)(scrInf.mScreenHeight*0.95f - h), 0, 0);
					loadBar.setLayoutParams(lp);
					frameLayout.addView(loadBar);
					// Clipping is turned off so children drawn outside their bounds stay visible.
					frameLayout.setClipChildren(false);
				} catch (Exception ex) {
				}
			}

			//add text
			if(resource.containsKey(TEXT)) {
				frameLayout.addView(createImageView(context, assets, scrInf, resource.get(TEXT),
						0, 
						scrInf.mScreenHeight-430,
						0.26f,
						0.70f,
						StateScale.SENSOR,
						Gravity.CENTER_HORIZONTAL));
			}

			int count = frameLayout.getChildCount();

			// The load bar is itself a child, so count<2 means at most one image besides it; such
			// a game, or one without a bar, is discarded.
			if(count < 2 || loadBar == null) {
				frameLayout.removeAllViews();
				Log("From game "+entry.getKey()+" splash not supposted");
				continue;
			}

			Log("From game "+entry.getKey()+" splash created(" + count + ")");

			result.put(entry.getKey(), new GroupSplash(frameLayout, loadBar));
		}

		return result.isEmpty() ? null : result;
	}

	/**
	 * Decodes the asset and sizes an ImageView that shows it as its background. SCALE_MAX scales
	 * uniformly by the larger of the two screen-to-image ratios so it covers the screen: a
	 * 1000x500 image on 1920x1080 gives 1.92 and 2.16, so 2160x1080. Otherwise width is a fraction
	 * of screen width (the landscape fraction when the screen is landscape or for ONLY_LANDSCAPE)
	 * and height follows the aspect: 0.8 of 1920 gives 1536 wide, 768 high for that image.
	 */
	private static ImageView createImageView(final Context context, final AssetManager assets, final Utils.ScreenInfo scrInf, String fullPathToImg,
			final int indentFromLeft, final int indentFromTop, final float multiplierLandscape,
			final float multiplierPortrait, final StateScale stateScale, final int gravity) {
		//get image view size
		Bitmap bmp = UniversalImage.getImage(context, assets, fullPathToImg);

		float w = bmp.getWidth();
		float h = bmp.getHeight();

		final float aspect = w/h;

		if(stateScale == StateScale.SCALE_MAX) {
			float scaleW = scrInf.mScreenWidth/w;
			float scaleH = scrInf.mScreenHeight/h;
			float scale = Math.max(scaleW, scaleH);
			w *= scale;
			h *= scale;		
		} else {
			if(scrInf.mLandscape == true || stateScale == StateScale.ONLY_LANDSCAPE) {
				w = scrInf.mScreenWidth * multiplierLandscape;
			} else {
				w = scrInf.mScreenWidth * multiplierPortrait;
			}
			h = w/aspect;
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)w, (int)h, gravity);
		lp.setMargins(indentFromLeft, indentFromTop, 0, 0);

		ImageView imgView = new ImageView(context);
		imgView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bmp));
		imgView.setLayoutParams(lp);

		return imgView;
	}

	/**
	 * Pairs a game's layout with its load bar so progress and animation calls reach the bar of the
	 * current splash.
	 */
	private static class GroupSplash {
		public ViewGroup splash;
		public ClippingImageView loadBar;
		public GroupSplash(ViewGroup splash, ClippingImageView loadBar) {
			this.splash = splash;
			this.loadBar = loadBar;
		}
	}

	public boolean splashIsSupport() {
		return (splashScreen != null);
	}
	
	//Need call only from UI thread
	public void setProgress(float persent, String descr) {
		synchronized(lock) {
			if(splashScreen == null) {
				return;
			}

			// The first call moves the bar out of INFINITY into CONTROLL; later calls only set the
			// percent and its description.
			ClippingImageView loadBar = splashScreen.get(typeSplash).loadBar;
			if(ClippingImageView.ProgressState.INFINITY == loadBar.getStateProgress()) {
				loadBar.changeStateProgress(ClippingImageView.ProgressState.CONTROLL);
			}
			loadBar.setPercent(persent, descr);
		}
	}

	//Need call only from UI thread
	public boolean splashShow() {
		// Does nothing when already visible or when there's no layout; returns the resulting
		// visibility, so false only when no layout exists.
		synchronized(lock) {
			if(!visibleSplashScreen) {
				if(splashScreen != null) {
					GroupSplash gSplash = splashScreen.get(typeSplash);
					ViewGroup splash = gSplash.splash;
					if(splash != null)
					{
						splash.setVisibility(View.VISIBLE);
					}
					// The infinite animation starts only while no setProgress call has happened
					// yet.
					if(gSplash.loadBar != null && ClippingImageView.ProgressState.INFINITY == gSplash.loadBar.getStateProgress()) {
						gSplash.loadBar.playInfinity();
					}
					visibleSplashScreen = true;
				}
			}
			return visibleSplashScreen;
		}
	}

	//Need call only from UI thread
	public boolean splashHide() {
		synchronized(lock) {
			if(visibleSplashScreen) {
				if(splashScreen != null) {
					GroupSplash gSplash = splashScreen.get(typeSplash);
					ViewGroup splash = gSplash.splash;
					if(splash != null)
					{
						splash.setVisibility(View.GONE);
					}
					if(gSplash.loadBar != null) {
						gSplash.loadBar.stop();
					}
					visibleSplashScreen = false;
				}
			}

			// Returns false after hiding, and also when it was already hidden.
			return visibleSplashScreen;
		}
	}

	public boolean splashIsShowing() {
		synchronized(lock) {
			// Reads the view's own visibility rather than visibleSplashScreen.
			return (splashScreen != null && splashScreen.get(typeSplash).splash.getVisibility() == View.VISIBLE);
		}
	}

	
	/**
	 * Switches to a known game id that has a built layout, returning true only when the type
	 * actually changed. An unknown id leaves select null, which no map key matches, so the call
	 * returns false. A visible splash is hidden and the new one shown, so the swap keeps
	 * visibility.
	 */
	boolean setTypeSplash(String id) {
		String select = null;
		for(String nameGame : LIST_GAMES) {
			if(nameGame.compareTo(id) == 0) {
				select = nameGame;
				break;
			}
		}

		synchronized(lock) {
			if(splashScreen == null) {
				Log(" splash screen is empty");
				return false;
			}	
			else if(!splashScreen.containsKey(select) || splashScreen.get(select) == null) {
				Log("Not Found splash "+select);
				return false;
			}
		}

		if(select == null || select.compareTo(typeSplash) == 0)
			return false;

		// splashHide and splashShow take lock themselves, so they run after the synchronized block
		// has ended.
		boolean wasOn = visibleSplashScreen;
		if(wasOn)
			splashHide();

		typeSplash = select;

		if(wasOn) {
			splashShow();
		}
		return true;
	}

	public String getTypeSplash() {
		return typeSplash;
	}

	public void destroy() {
		try {
			if(splashScreen != null) {
				for(Map.Entry<String, GroupSplash> entry : splashScreen.entrySet()) {
					GroupSplash gSplash = entry.getValue();
					ViewGroup splash = gSplash.splash;
					ClippingImageView loadBar = gSplash.loadBar;
					// typeSplash is overwritten for each entry and ends as the last key visited.
					typeSplash = entry.getKey();
					if(loadBar != null) {
						loadBar.Destroy();
					}
					if(splash != null) {
						// Detaches each layout from the host it was added to in the constructor
						// before emptying it.
						ViewManager vm = (ViewManager)splash.getParent();
						if(vm != null)
							vm.removeView(splash);
						splash.removeAllViews();
						splash.destroyDrawingCache();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
