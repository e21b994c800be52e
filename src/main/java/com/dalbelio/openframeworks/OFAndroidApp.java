/*
 * Static wrappers that route Java events to native methods. Most of them are queued onto the GL
 * rendering thread through invokeOnCommonThread, so the native side gets them on one thread.
 * Surface, render and destroy calls run on the calling thread instead. The surface and render
 * calls come from OFAndroidView's renderer, which is already on the GL thread. When there is no
 * GameActivity instance or GL view, queued calls also run at once on the caller's thread.
 */
package com.dalbelio.openframeworks;

import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.GameActivity;

public class OFAndroidApp {

	private static final String	TAG	= "OFAndroidApp";

	private static final void Log(String message) {
		Utils.Log(TAG, message);
	}

	private static native void init(Object activity, String root_path);

	private static native void destroy();

	private static native void pause();

	private static native void resume(boolean b);

	private static native void surfaceCreated(boolean b);

	private static native void surfaceChanged(int w, int h);

	public static native void render();

	private static native void touchMoved(int id, float x, float y);

	private static native void touchDown(int id, float x, float y);

	private static native void touchUp(int id, float x, float y);

	private static native boolean backPressed();

	private static native void playerCompleted(long nativePlayer);
	
	private static native void changeUser(String root_path);

	/**
	 * init is queued like the touch events, so with a view present it runs only once the GL thread
	 * processes its queue.
	 */
	public static void init_onCommonThread(final Object activity, final String root_path) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				init(activity, root_path);
			}
		});
	}
	
	/**
	 * Unlike the queued wrappers, this runs synchronously, so native teardown has finished when
	 * the method returns.
	 */
	public static void destroy_onCommonThread() {
		// Use current thread as common
		destroy();
	}

	public static void pause_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				pause();
			}
		});
	}

	public static void resume_onCommonThread(final boolean b) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				resume(b);
			}
		});
	}

	/**
	 * The renderer passes GameUnlockReceiver.IS_NEED_RELOAD as this flag, not its own preserve
	 * setting.
	 */
	public static void surfaceCreated_onCommonThread(boolean preserveGLContext) {
		// While synchronization is not controlling by upper level
		// Use current thread as common
		surfaceCreated(preserveGLContext);
	}

	public static void surfaceChanged_onCommonThread(int w, int h) {
		// While synchronization is not controlling by upper level
		// Use current thread as common
		surfaceChanged(w, h);
	}

	public static void render_onCommonThread() {
		// While synchronization is not controlling by upper level
		// Use current thread as common
		render();
	}

	public static void touchMoved_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				touchMoved(id, x, y);
			}
		});
	}
	
	public static void touchDown_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				touchDown(id, x, y);
			}
		});
	}
	
	public static void touchUp_onCommonThread(final int id, final float x, final float y) {		
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				touchUp(id, x, y);
			}
		});
	}
	
	public static void playerCompleted_onCommonThread(final long nativePlayer) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				playerCompleted(nativePlayer);
			}
		});
	}
	
	/**
	 * The native boolean result is dropped because the call is queued and runs later.
	 */
	public static void backPressed_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				OFAndroidApp.backPressed();
			}
		});
	}
	
	public static void changeUser_onCommonThread(final String root_path) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				OFAndroidApp.changeUser(root_path);
			}
		});
	}

	/**
	 * With a GameActivity instance and its GL view, the runnable goes to view.queueEvent and runs
	 * later on the GL thread. Otherwise success stays false and it runs now; e.g. a touch that
	 * arrives before the view exists is delivered immediately.
	 */
	public static void invokeOnCommonThread(Runnable runnable) {
		// GL Rendering thread is the Common; without a GL view run on the current thread
		boolean success = false;
		GameActivity rootActivity = GameActivity.getInstance();
		if(rootActivity != null) {
			OFAndroidView view = rootActivity.getGLView();
			if(view != null) {
				success = true;
				view.queueEvent(runnable);
			}
		}
		if(!success) {
			runnable.run();
		}
	}
}
