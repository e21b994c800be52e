/*
 * GL surface view that drives the native app. It installs a continuously rendering renderer, which
 * on each frame first reinitialises the native surface when needed and then renders. A reload
 * happens when the static mLoad is set, which occurs at construction or on a pause that does not
 * preserve the EGL context. It also happens when GameUnlockReceiver.IS_NEED_RELOAD is set and the
 * context is not preserved. onSurfaceCreated only raises that receiver flag, and the native
 * surfaceCreated call follows in onDrawFrame.
 */
package com.dalbelio.openframeworks;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.GameUnlockReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OFAndroidView extends GLSurfaceView {

	private static final String TAG = "OFAndroidView";
	/**
	 * isInEditMode is true in a layout editor preview, and logging is skipped there.
	 */
	private boolean isEdit = isInEditMode();
	
	private final void Log(String message) {
		if (!isEdit) 
			Utils.Log(TAG , message);		
	}
	 	
	public OFAndroidView(Context context) {
		super(context);
		init();
	}
	
	public OFAndroidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Static, so it is shared by every instance of the view; while set, the next frame calls
	 * surfaceCreated.
	 */
	private static boolean mLoad = false;
	private boolean preserveGLContext = false;
	
	private void init() {
		Log("init");
		// Records whether the EGL context survives onPause; when it does, a pause does not force a
		// reload.
		preserveGLContext = preserveGLContextOnPause();
		mLoad = true;
		setRenderer(renderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The context is lost on pause, so the next drawn frame must call surfaceCreated again.
		if (!preserveGLContext)
			mLoad = true;
	}
	
	private boolean preserveGLContextOnPause() {
		try {
			// Looked up by reflection so the view still works where the method is absent;
			// getMethod then throws NoSuchMethodException and the result is false.
			Method method = this.getClass().getMethod("setPreserveEGLContextOnPause", boolean.class);
			if (method != null) {
				method.invoke(this, true);
			}
			Object valObj = getClass().getMethod("getPreserveEGLContextOnPause").invoke(this);
			// Counts as preserved only when the returned value's string form equals "true",
			// ignoring case.
			if (valObj.toString().toLowerCase().compareTo("true") == 0 ) {
				return true;
			}
		}
		catch (NoSuchMethodException e) {
			Log.w(TAG, "No method setPreserveEGLContextOnPause found");
		}
		catch (IllegalArgumentException e) {
			Log.w(TAG, "Illegal arguments passed to setPreserveEGLContextOnPause", e);
		}
		catch (IllegalAccessException e) {
			Log.w(TAG, "Illegal access to setPreserveEGLContextOnPause", e);
		}
		catch (InvocationTargetException e) {
			Log.w(TAG, "Invokation target error", e);
		}
		
		return false;
	}
	
	private final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log("onSurfaceCreated");
			// When the context is preserved, this flag alone does not trigger a reload; only mLoad
			// does.
			GameUnlockReceiver.IS_NEED_RELOAD = true;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Log("onSurfaceChanged: width=" + width + ", height=" + height);
			OFAndroidApp.surfaceChanged_onCommonThread(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// E.g. preserveGLContext true, mLoad false and IS_NEED_RELOAD true give no reload, and
			// the flag stays set until the next mLoad reload passes it as true. With
			// preserveGLContext false, the same state reloads on this frame.
			if (mLoad || (!preserveGLContext && GameUnlockReceiver.IS_NEED_RELOAD)) {
				Log("reload mLoad = " + mLoad + " preserveGLContext = " + preserveGLContext + " IS_NEED_RELOAD  =" + GameUnlockReceiver.IS_NEED_RELOAD);
				mLoad = false;
				// Passes IS_NEED_RELOAD and clears it only afterwards, so the native call still
				// sees it set.
				OFAndroidApp.surfaceCreated_onCommonThread(GameUnlockReceiver.IS_NEED_RELOAD);
				GameUnlockReceiver.IS_NEED_RELOAD = false;
			}
			OFAndroidApp.render_onCommonThread();
		}
	};
}
