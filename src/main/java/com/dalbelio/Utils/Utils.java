/*
 * Static helpers for an Android app, grouped in four areas: a generic HTTP client, device queries,
 * a one-time migration of legacy saved data, and small string checks. httpSubmitRequest takes a
 * JSON description of a request, runs it with HttpURLConnection and wraps the status code and the
 * Base64 body back into JSON. getUDID and getCountry share the private "SETTINGS" preferences
 * file, each computing a value once and caching it there. ConvertOldSaveDD drives the migration:
 * loadOldConfigDD fills an OldGameDD from the default preferences, loadOldFile and saveOldFile
 * turn stored lists into text files, and saveOldConfigDD writes "key value" lines before the
 * default preferences are cleared.
 */
package com.dalbelio.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils 
{
	private static final String ADMOBID = "ADMOBID";
	/**
	 * Name of the private preferences file that holds both the generated id (key UDID) and the
	 * cached country code.
	 */
	public static final String SETTINGS = "SETTINGS";
	public static final String UDID = "UDID";
	private static final String TAG = "Utils";
    private static final String TagPrefix = "!*** doodleEverything ";

    /**
     * Wall-clock milliseconds; the migration also uses it as the default for missing timestamps,
     * and getUDID uses it to build a new id.
     */
    public static long getTime()
    {
    	return System.currentTimeMillis();
    }

      /**
       * The request's "method" must equal exactly one of these values, because the switch below
       * matches whole values; a combination such as 3 reaches the default branch and passes null
       * as the method.
       */
      private static final int OFX_HTTP_GET = 0x01;
      private static final int OFX_HTTP_POST = 0x02;
      private static final int OFX_HTTP_HEAD = 0x04;
      private static final int OFX_HTTP_PUT = 0x08;
      private static final int OFX_HTTP_DELETE = 0x10;

      
      /**
       * Submit HTTP request as JSON string:
       * 		{ "host": <string>, "url": <string>, "method": <int>, "headers": <dictionary>, "body": <base64 string>, "protocol": <string> }
       * 
       * Receive HTTP reply as JSON string:
       * 		{ "code": <int>, "body": <base64 string> }
       * 
       * @param json HTTP request as JSON string
       * @return HTTP reply as JSON string
       */
      public static String httpSubmitRequest(String json)
      {
    	  URL url = null;
    	  HttpURLConnection connection = null;
          String reply = "";
          String ph, ur, urlString;
          String requestMethod;
          HashMap<String,String> headers;
          byte[] body = null;
          String scheme;
          int method;
          
          try 
          {
              // decode the JSON request
        	  JSONObject request = new JSONObject(json);
        	  // Headers are gathered here first and applied only after the connection object
        	  // exists.
        	  headers = new HashMap<String,String> ();
              
        	  // method
        	  method = OFX_HTTP_GET;
        	  // With no "method" key the request defaults to GET (1).
        	  if (request.has("method"))
        		  method = request.getInt("method");
        	  
        	  // construct the URL
        	  ph = "";
        	  if (request.has("host"))
        		  ph = request.getString("host");
        	  ur = "";
        	  if (request.has("url"))
        		  ur = request.getString("url");
        	  
        	  // headers
        	  if (request.has("headers")) 
        	  {
        		  JSONObject reqHeaders = request.getJSONObject("headers");
        		  if (reqHeaders != null)
        		  {
        		      Iterator<String> iterator = reqHeaders.keys();
        		      while (iterator.hasNext()) 
        		      {
        		          String key = iterator.next();
        		          String value = reqHeaders.getString(key);
        		          if (key != null && value != null)
        		        	  headers.put(key,value);
        		      }
        		  }
        	  }
        	  
        	  // body
        	  if (request.has("body")) 
        	  {
        		  // Malformed Base64 is not fatal: the body becomes null and the request is sent
        		  // without one.
        		  String base64 = request.getString("body");
        		  try
        		  {
        			  body = Base64.decode(base64, Base64.DEFAULT);
        		  }
        		  catch (IllegalArgumentException xcpt)
        		  {
        			  body = null;
        		  }
        	  }
	
        	  // scheme (http:// or https://)
        	  scheme = "";
        	  if (request.has("protocol"))
        		  scheme = request.getString("protocol");
        	  
        	  // URL string
        	  urlString = "";
        	  if (scheme != null) urlString += scheme;
        	  if (ph != null) urlString += ph;
        	  if (ur != null) urlString += ur;
        	  url = new URL(urlString);
        	  
        	  // prep the connection
	          connection = (HttpURLConnection) url.openConnection();
	          
	          switch (method)
	          {
	          	case OFX_HTTP_GET:
	          		requestMethod = "GET";
	          		break;
	          	case OFX_HTTP_POST:
	          		requestMethod = "POST";
	          		break;
	          	case OFX_HTTP_HEAD:
	          		requestMethod = "HEAD";
	          		break;
	          	case OFX_HTTP_PUT:
	          		requestMethod = "PUT";
	          		break;
	          	case OFX_HTTP_DELETE:
	          		requestMethod = "DELETE";
	          		break;
	    		default:
	    			requestMethod = null;
	    			break;
	          }
	          connection.setRequestMethod(requestMethod);
	          connection.setConnectTimeout(60*1000);

	          // headers
	          boolean needsContentType = true;
	          boolean needsHost = true;
	          for (Map.Entry<String, String> entry : headers.entrySet())
	          {
	        	  connection.setRequestProperty(entry.getKey(),entry.getValue());
	        	  if (entry.getKey().equals("Content-Type") || entry.getKey().equals("content-type"))
	        		  needsContentType = false;
	        	  if (entry.getKey().equals("Host") || entry.getKey().equals("host"))
	        		  needsHost = false;
	          }
	          // Requests that name no content type are sent as text/plain.
	          if (needsContentType)
	        	  connection.setRequestProperty("Content-Type", "text/plain");
	          if (needsHost)
	          {
	        	  // When the caller gives no Host header, the "host" field is used, if it is
	        	  // non-empty.
	        	  if (ph != null && ph.length() > 0)
	        		  connection.setRequestProperty("Host",ph);
	          }
	          
	          // body
	          if (body != null && body.length > 0)
	          {
	        	  connection.setFixedLengthStreamingMode(body.length);
	        	  connection.setDoOutput(true);
	        	  connection.getOutputStream().write(body);
	        	  connection.getOutputStream().close();
	          }
	
	          // fetch reply
	          try 
	          {
	              // Reads the whole reply in 1 KiB chunks until read returns -1. For an error
	              // status HttpURLConnection throws here, so the body becomes "" while the status
	              // code below is still reported.
	              ByteArrayOutputStream baos = new ByteArrayOutputStream();
	              byte[] buffer = new byte[1024];
	              while (true)
	              {
	            	  int numRead = connection.getInputStream().read(buffer);
	            	  if (numRead != -1)
	            	  {
	            		  baos.write(buffer, 0, numRead);
	            	  }
	            	  else
	            		  break;
	              }
	              baos.flush();
	              baos.close();
	              connection.getInputStream().close();
	              buffer = baos.toByteArray();
	              reply = null;
	              if (buffer != null)
	            	  reply = Base64.encodeToString(buffer, Base64.NO_WRAP);
	          }
	          catch (IOException e) 
	          {
	              reply = null;
	          }
	          
	          // build the reply
	          if (reply == null) reply = "";
	          // getResponseCode can itself throw IOException; that case falls to the outer catch
	          // and the whole reply becomes "".
	          int code = connection.getResponseCode();
	          // Example: status 200 with body "hi" gives {"code":200,"body":"aGk="}.
	          JSONObject rply = new JSONObject();
	          rply.put("code", code);
	          rply.put("body", reply);
	          reply = rply.toString();
          }
          catch (JSONException e)
          {
              // On any JSON or I/O failure the result is an empty string, not JSON, so callers
              // must check for "" before parsing.
              reply = "";
          }
          catch (IOException e) 
          {
              reply = "";
          }
          // Runs after both success and the caught failures; it is skipped if any other exception
          // escapes.
          if (connection != null) connection.disconnect();
          
	      return reply;
      }

	/**
	 * Converts pixels to inches per axis using the x and y densities, then takes the diagonal.
	 * Example: 1200x1920 px at 240 dpi gives 5 by 8 inches, a diagonal of sqrt(89) ≈ 9.43, so the
	 * device counts as a tablet; exactly 7.0 also counts.
	 */
	public static boolean isTablet(Context ctx)
	{
		
		double screenDiagonal=0.0;
		
		// Compute screen size
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		double screenWidth  = (double)dm.widthPixels / dm.xdpi;
		double screenHeight = (double)dm.heightPixels / dm.ydpi;
		screenDiagonal = Math.sqrt ( Math.pow (screenWidth,2) + Math.pow (screenHeight,2));
		Log("screenDiagonal: " + screenDiagonal);
		// Tablet if diagonal screen size is at least 7 inches
		return screenDiagonal>=7.0?true:false;
	}
	
	/**
	 * Returns the stored id if present; otherwise it stores the current millisecond count as a
	 * decimal string. commit writes synchronously, so every later call returns the same value
	 * until the app data is cleared.
	 */
	public static String getUDID(Activity pContext)
	{
		String uid;
		
		// Check if udid exists
		SharedPreferences settings = pContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		uid = settings.getString(UDID, null);
		if (uid != null) return uid;
		
		// Create udid
		uid = new String(""+System.currentTimeMillis());
		SharedPreferences.Editor edit = settings.edit();
		edit.putString(UDID, uid);
		edit.commit();

		Log("uid: " + uid);
		
		return uid;
	}

	public static AlertDialog.Builder getAlertDialogBuilder( Activity pContext) {
        AlertDialog.Builder builder;
		
		// Builder themed with the light Material alert-dialog style.
		builder = new AlertDialog.Builder(pContext, android.R.style.Theme_Material_Light_Dialog_Alert);
		
		return builder;
	}
    
	/**
	 * Reads a list kept in the default preferences as "<fileName>_el_count" plus
	 * "<fileName>_element_0" through "_element_<count-1>" and writes it to a file. A missing or
	 * zero count returns true and changes nothing. It returns false only when the file write
	 * fails, and in that case the count is left intact.
	 */
	private static boolean loadOldFile(Context pContext, String fileName, OldGameDD mGameDD)
	{
		SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(pContext);
		SharedPreferences.Editor edit = save.edit();
		String key = fileName + "_";
		List<String> list = new ArrayList<String>();
		int count = save.getInt(key + "el_count", -1);
		if(count > 0)
		{
			// Finding list data marks the legacy config as needing migration even when
			// "save_config" was never set.
			if(mGameDD != null)
				mGameDD.mIsNeedLoad = true;
			for(int i = 0; i < count; i++)
			{
				String mText = save.getString(key + "element_" + i, "");
				list.add(mText);
				// Any "Sin" entry forces episode 2. mMaxEpisode is raised to match, so it never
				// ends below mEpisode.
				if(mGameDD != null && mText.equals("Sin"))
					mGameDD.mEpisode = 2;
				if(mGameDD != null && mGameDD.mMaxEpisode < mGameDD.mEpisode) {
					mGameDD.mMaxEpisode = mGameDD.mEpisode;
				}
			}
			if(!saveOldFile(fileName, list))
				return false;
			// Setting the count to -1 after a successful write keeps a later call from converting
			// the same list again.
			edit.putInt(key + "el_count", -1);
			edit.commit();
		}
		return true;
	}
	
	private static boolean saveOldFile(String fileName, List<String> oldList)
	{
		// The file is overwritten, not appended. Each non-empty entry becomes one line, and empty
		// strings are dropped.
		String path = OldGameDD.PathOldDocDD + fileName;	
		try {
			FileOutputStream f = new FileOutputStream(path, false);
			DataOutputStream out = new DataOutputStream(f);

			for (String n : oldList) {
				if (n.length() > 0) {
					n += "\n";
					out.write(n.getBytes());
				}
			}
			f.close();
		} catch (Exception e) {
			// Any failure, including an unwritable path, is printed and reported as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Copies legacy values only when "save_config" is true. Otherwise it returns defaults (episode
	 * 1, mIsNeedLoad false).
	 */
	private static OldGameDD loadOldConfigDD(Context pContext)
	{
		SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(pContext);
		OldGameDD tmpDD = new OldGameDD();
		if(save.getBoolean("save_config", false)) {
			tmpDD.mFirstRun = save.getBoolean("firstRun", true);
			// Missing timestamps default to the current time, so the migrated file never gets a
			// zero for them.
			tmpDD.mLastTimeBanner = save.getLong("last_time_banner", getTime());
			tmpDD.mSound = save.getInt("sound", 1) == 1;
			tmpDD.mMusic = save.getInt("music", 1) == 1;
			tmpDD.mVoice = save.getInt("voice", 1) == 1;
			
			tmpDD.mExtern.mLastBannerClick = save.getLong("last_banner_click", getTime());
			tmpDD.mExtern.mLastPlayHavenClick = save.getLong("last_ph_click", getTime());
			tmpDD.mExtern.mLastReviewClick = save.getLong("last_review_click", getTime());
			
			// The stored value is multiplied by 60, and saveOldConfigDD divides by FPS (60), so a
			// stored 5 is written back out as 5.
			tmpDD.mToolbar.mHintTimeout = save.getInt("hint_timeout", 0) * 60;
			tmpDD.mToolbar.mHintNum = save.getInt("hint_num", 0);
			tmpDD.mToolbar.mErrorsNum = save.getInt("err_num", 0);
			tmpDD.mExtraHints = save.getInt("extra_hints", 0);
			tmpDD.mKidsSafe = save.getInt("kids_safe", 0) == 1;
			tmpDD.mMaxEpisode = save.getInt("max_episode", 0);
			tmpDD.mEpisode = save.getInt("episode", 0);
			tmpDD.mToolbar.mLastDailyRecharge = save.getLong("last_recharge", 0);
			tmpDD.mToolbar.mLastReset = save.getLong("last_reset", 0);
			tmpDD.mTapPoints = save.getInt("tap_points", 0);
			tmpDD.mPinCode = save.getInt("pin_code", 0);
			tmpDD.mHasGames = save.getInt("has_games", 0) == 1;
			tmpDD.mHasFanPass = save.getInt("has_fan_pass", 0) == 1;
			tmpDD.mHasDonateButton = save.getInt("has_donate_button", 0) == 1;
			// Set to true whatever the preferences hold.
			tmpDD.mKickCheaters = true;
			tmpDD.mKickPirates = save.getInt("kick_pirates", 0) == 1;
			tmpDD.mExtern.mLaunchConfirmed = save.getInt("launch", 0) == 1;
			tmpDD.mExtern.mPromoAwarded = save.getInt("promo", 0) == 1;
			tmpDD.mFeaturedURL = save.getString("featured_url", "");
			tmpDD.mFeaturedImage = save.getString("featured_image", "");
			tmpDD.mFeaturedTitle = save.getString("featured_title", "");
			tmpDD.mFeaturedBannerID = save.getString("featured_banner", "");
			tmpDD.mLastFacebookPress = save.getLong("last_facebook_press", 0);
			tmpDD.mLastTwitterPress = save.getLong("last_twitter_press", 0);
			tmpDD.mIsNeedLoad = true;
		}
		return tmpDD;
	}
	
	/**
	 * Writes one "key value" line per setting, with booleans as "1"/"0". The "time" line is the
	 * current time, not a stored value, and the "hint_num" line carries mExtraHints. Passing
	 * length() as the byte count works because every line is plain ASCII.
	 */
	private static boolean saveOldConfigDD(String path, OldGameDD tmpDD2) {
		try {
			FileOutputStream f = new FileOutputStream(path, false);
			DataOutputStream out = new DataOutputStream(f);
			String valueTmp = "";

			valueTmp = "sound " + tmpDD2.getBoolToString(tmpDD2.mSound);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "music " + tmpDD2.getBoolToString(tmpDD2.mMusic);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "voice " + tmpDD2.getBoolToString(tmpDD2.mVoice);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());
			
			valueTmp = "time " + getTime();
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "last_recharge " + tmpDD2.mToolbar.mLastDailyRecharge;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "last_reset " + tmpDD2.mToolbar.mLastReset;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "hint_timeout " + tmpDD2.mToolbar.mHintTimeout / OldGameDD.FPS;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "hint_num " + tmpDD2.mExtraHints;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "max_episode " + tmpDD2.mMaxEpisode;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "episode " + tmpDD2.mEpisode;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "tap " + tmpDD2.mTapPoints;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "has_fan_pass " + tmpDD2.getBoolToString(tmpDD2.mHasFanPass);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "has_donate_button " + tmpDD2.getBoolToString(tmpDD2.mHasDonateButton);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "kids_safe " + tmpDD2.getBoolToString(tmpDD2.mKidsSafe);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "pin_code " + tmpDD2.mPinCode;
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "kick_cheaters " + tmpDD2.getBoolToString(tmpDD2.mKickCheaters);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "kick_pirates " + tmpDD2.getBoolToString(tmpDD2.mKickPirates);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			valueTmp = "launch " + tmpDD2.getBoolToString(tmpDD2.mExtern.mLaunchConfirmed);
			out.write(valueTmp.getBytes(), 0, valueTmp.length());
			out.write("\n".getBytes());

			f.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * The config is loaded first so that loadOldFile can update its episode fields. The second
	 * list is converted only if something needs migration. The whole default preferences store is
	 * cleared only after every write succeeds; after a failure the preferences stay, so a later
	 * call can try again.
	 */
	public static void ConvertOldSaveDD(Context pContext)
	{
		OldGameDD oldConfigDD = loadOldConfigDD(pContext);
		boolean saved = loadOldFile(pContext, "found_elements_save.txt", oldConfigDD);
		if(oldConfigDD.mIsNeedLoad) {
			// loadOldFile is evaluated before "&& saved", so the second list is still converted
			// even if the first write failed.
			saved = loadOldFile(pContext, "found_elements_save_q1.txt", null) && saved;
			if(!saveOldConfigDD(OldGameDD.PathOldDocDD + "config.txt", oldConfigDD) || !saved)
				return;
			SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(pContext);
			SharedPreferences.Editor edit = save.edit();
			edit.clear();
			edit.commit();
		}
	}
	
	public static boolean validURL(String mURL)
	{
		boolean mValid = false;
		
		if( mURL !=null && mURL.length() > 0 )
		{
			if( mURL.contains("://") ) 
				mValid = true;
		}
		
		return mValid;
	}
	
	public static boolean valid(String mURL)
	{
		boolean mValid = false;
		
		if( mURL !=null && mURL.length() > 0 )
			mValid = true;
		
		return mValid;
	}
	
	/**
	 * Runs the "wm size" shell command, takes a single read of at most 1024 bytes, splits it on
	 * newlines or colons and passes each piece to Log.
	 */
	public static Rect getSize() {
		String[] res = null;

		InputStream in = null;
		Process p;
		try {

			p = new ProcessBuilder("wm", "size").start();
			in = p.getInputStream();
			byte b[] = new byte[1024];
			int result = in.read(b);
			if (result != -1) {
				res = new String(b).split("\n|:");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (res != null && res.length > 0) {

			for (int i = 0; i < res.length; i++) {

				Log(TAG, res[i]);
			}
		}
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null; // output is only logged

	}
	
	/**
	 * Immutable result of getRealDeviceSizeInPixels.
	 */
	public final static class ScreenInfo {

        public final int mScreenWidth;
        public final int mScreenHeight;
        public final boolean mLandscape;

        public ScreenInfo(int screenWidth, int screenHeight, boolean landscape) {
            mScreenHeight = screenHeight;
            mScreenWidth = screenWidth;
            mLandscape = landscape;
        }
    }

    /**
     * Starts from getMetrics, which leaves out system decorations, then calls getRealSize through
     * reflection for the full panel size. If that call fails, the metrics values are kept.
     */
    public static ScreenInfo getRealDeviceSizeInPixels(Context pContext) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);

        final Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int rotation = wm.getDefaultDisplay().getRotation();
        int mWidthPixels = displayMetrics.widthPixels;
        int mHeightPixels = displayMetrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        try {
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            mWidthPixels = realSize.x;
            mHeightPixels = realSize.y;
        } catch (Exception ignored) {
        }
        // Examples: rotation 0 at 1080x1920 is first marked landscape, then reset to false because
        // width < height. Rotation 90 at 1920x1080 is landscape because width > height. A square
        // screen is landscape only at rotation 0 or 180.
        boolean mNaturalRotation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        boolean mLandscape = mNaturalRotation ||
                    (mWidthPixels > mHeightPixels);
        // a taller-than-wide screen is never landscape
        if (mWidthPixels < mHeightPixels)
            mLandscape = false;

        return new ScreenInfo(mWidthPixels, mHeightPixels, mLandscape);
    }
    /**
     * THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queueing on AsyncTask's default
     * serial executor.
     */
    public static <T> void executeAsyncTask( AsyncTask<T, ?, ?> asyncTask, T... params) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /* Parses a JSON message, falling back to splitting the text by hand */
	public static HashMap<String, String> parseInJava(String mes){
		HashMap<String, String> resultMap = new HashMap<String, String>();
		try {
			JSONObject root = new JSONObject(mes);
			String imageURL = "";
			try{
				// "picture" is optional. "link" and "message" are required, and if either is
				// missing the exception sends parsing to the fallback below, where any "picture"
				// already added stays in the map.
				imageURL = root.getString("picture");
				resultMap.put("picture", imageURL);
			}catch (JSONException e) {
				Log("not picture in json mes");
			}
			String linkURL = root.getString("link");
			String description = root.getString("message");
			resultMap.put("link", linkURL);
			resultMap.put("message", description);
			return resultMap;
		}
		catch (Exception e) {
			e.printStackTrace();
			try {

				// Hand fallback: strip the outer `{ "` and `" }`, split pairs on `", "` and keys
				// from values on `" : "`. `{ "link" : "a", "message" : "b" }` becomes [link, a,
				// message, b], which gives link→a and message→b.
				mes = mes.replace("{ \"", "");
				mes = mes.replace("\" }", "");
				List<String> columnsList = new ArrayList<String>();
				List<String> rowsList = new ArrayList<String>();
				rowsList.addAll(Arrays.asList(mes.split("\", \"")));

				for (int i = 0; i < rowsList.size(); i++) {
					String[] tempArr = rowsList.get(i).split("\" : \"");
					columnsList.addAll(Arrays.asList(tempArr));
				}

				// An odd number of pieces makes get(i + 1) throw. That is caught, and the pairs
				// added before it remain in the result.
				for (int i = 0; i < columnsList.size(); i=i+2) {
					String value = columnsList.get(i + 1);
					resultMap.put(columnsList.get(i), value);
				}
			}
			catch (Exception e_sub) {
				e_sub.printStackTrace();
			}
		}
		return resultMap;
	}
	
	/**
	 * A cached non-empty code under "data10" is returned without asking the phone again. A fresh
	 * lookup is cached only when it is non-empty, and "" means the country is unknown.
	 */
	public static String getCountry(Context pContext)
	{
		String country = "";
		// Check cached country 
		SharedPreferences settings = pContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		country = settings.getString("data10", null);
		if (country != null && country.length() > 0) return country;
		
		// Use the SIM card or network country
		country = getCountryBasedOnSimCardOrNetwork(pContext);
		if (country != null && country.length() > 0) 
		{
			// cache country
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("data10", country);
			edit.commit();
			return country;
		}
		return "";
	}
	
	/**
	 * Prefers the SIM's ISO code and falls back to the network's, but only on non-CDMA phones. A
	 * code is accepted only if it has exactly two letters, and it is lowercased with Locale.US so
	 * the result does not depend on the device locale. Any exception gives null.
	 */
	private static String getCountryBasedOnSimCardOrNetwork(Context pContext) 
	{
	    try 
	    {
	    	TelephonyManager manager = (TelephonyManager)pContext.getSystemService(Context.TELEPHONY_SERVICE);
	    	
	    	// SIM card
	        String simCountry = manager.getSimCountryIso();
	        if (simCountry != null && simCountry.length() == 2) 
	            // SIM country code is available 
	            return simCountry.toLowerCase(Locale.US);
	
	        // Network
	        if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // Device is not CDMA
	            String networkCountry = manager.getNetworkCountryIso();
	            if (networkCountry != null && networkCountry.length() == 2) // network country code is available
	                return networkCountry.toLowerCase(Locale.US);
	        }
	    }
	    catch (Exception e) 
	    {}
	    return null;
	}
	
	/**
	 * Returns "" when Wi-Fi is off or on any error. A null BSSID makes toLowerCase throw, and the
	 * catch turns that into "".
	 */
	public static String getCurrentBSSID(Context pContext)
	{
		// Determine by WIFI service 
		String bssid = "";
		WifiManager mf_wifimanager;
		try
		{
			mf_wifimanager = (WifiManager)pContext.getSystemService (Context.WIFI_SERVICE);
		    if (mf_wifimanager.isWifiEnabled())
		    {
		    	WifiInfo wifiinfo = mf_wifimanager.getConnectionInfo();
		    	bssid = wifiinfo.getBSSID().toLowerCase();
		    }
	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bssid;
	}
	
	
	
	/**
	 * Holds the values read from the legacy preferences during conversion. mEpisode starts at 1,
	 * and mIsNeedLoad stays false until stored data is found.
	 */
	private static class OldGameDD
	{
		public static final String PathOldDocDD = "/data/data/com.dalbelio.doodledevil/files/";
		/**
		 * Divisor used by saveOldConfigDD to scale the hint timeout back down.
		 */
		public static final int FPS = 60;

		public int mEpisode = 1;
		public int mMaxEpisode;
		public int mTapPoints;
		public int mPinCode;
		public int mExtraHints;
		public boolean mFirstRun;
		public boolean mSound;
		public boolean mMusic;
		public boolean mVoice;
		public boolean mHasGames;
		public boolean mHasFanPass;
		public boolean mHasDonateButton;
		public boolean mKickCheaters;
		public boolean mKidsSafe;
		public boolean mKickPirates;
		public long mLastTimeBanner;
		public long mLastFacebookPress;
		public long mLastTwitterPress;
		public boolean mIsNeedLoad;
		
		public String mFeaturedTitle;
		public String mFeaturedImage;
		public String mFeaturedURL;
		public String mFeaturedBannerID;
		
	    /**
	     * Nested value groups, created with every instance so the loader can assign into them
	     * without null checks.
	     */
	    OldToolbarDD mToolbar = new OldToolbarDD();
	    ExternValuesDD mExtern = new ExternValuesDD();
	    private class OldToolbarDD
	    {
    	    // Config
    	    public long mLastDailyRecharge; // DailyRecharge
    	    public long mLastReset; // Reset
    	    public int mHintNum; // OP_REVEAL
    	    public int mErrorsNum; // OP_ERRORS
    	    public int mHintTimeout; // OP_REVEAL
	    }
	    
	    private class ExternValuesDD
	    {
            public long mLastBannerClick;
            public long mLastPlayHavenClick;
	        public long mLastReviewClick;
            public boolean mPromoAwarded;
            public boolean mLaunchConfirmed;
        }
	    
	    public OldGameDD()
	    {
	    	mIsNeedLoad = false;
	    }
		
		/**
		 * Lists a subset of the fields, one per line, for debugging output.
		 */
		@Override
		public String toString()
		{
			String string = "mFirstRun: " + mFirstRun + "\n";
			string += "mLastTimeBanner: " + mLastTimeBanner + "\n";
			string += "mSound: " + mSound + "\n";
			string += "mMusic: " + mMusic + "\n";
			string += "mVoice: " + mVoice + "\n";
			string += "mExtraHints: " + mExtraHints + "\n";
			string += "mKidsSafe: " + mKidsSafe + "\n";
			string += "mEpisode: " + mEpisode + "\n";
			string += "mMaxEpisode: " + mMaxEpisode + "\n";
			string += "mTapPoints: " + mTapPoints + "\n";
			string += "mPinCode: " + mPinCode + "\n";
			return string;
			
		}
		
		/**
		 * Encodes as "1"/"0", the same form loadOldConfigDD reads back with "== 1".
		 */
		public String getBoolToString(boolean mBool)
		{
			return mBool?"1":"0";
		}
	}
	
    /**
     * Both Log overloads have empty bodies, so every log call in this class has no effect.
     */
    public static void Log( String mes )
    {
    }
    public static void Log( String TAG,String mes )
    {
    }
}
