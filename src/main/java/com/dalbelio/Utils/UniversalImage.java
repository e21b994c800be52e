/*
 * Decodes an asset image to a Bitmap, first through BitmapFactory and, when that yields nothing,
 * through a native call whose pixels arrive via callbackOpenImage. The native side is set up by
 * Init and torn down by Destroy. The static fields carry one image between the native call and its
 * callback.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class UniversalImage {

	private native static void initFreeImage();
	private native static void deinitFreeImage();
	private native static void openImage(AssetManager assets, String name);

	private static int imageWidth;
	private static int imageHeight;
	private static int[] imageData;
	private static Boolean wait; 

	public static void Init() {
		initFreeImage();
	}

	public static void Destroy() {
		deinitFreeImage();
	}

	/**
	 * synchronized so only one decode uses the shared static fields at a time; returns null if
	 * both paths fail.
	 */
	public static synchronized Bitmap getImage(final Context context, final AssetManager assets, final String name) {
		Bitmap picture = null;

		// try open standard
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(name);
		} catch(Exception ex) {
			// nothing
		}
		if(is != null) {
			picture = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {}
			is = null;
		}
		// load use native method
		if(picture == null) {
			try {
				// set variables
				wait = true;
				imageData = null;
				imageWidth = imageHeight = 0;

				UniversalImage.openImage(assets, name);

				// waiting png decodec
				while (true) {
					synchronized (wait) {
						Thread.sleep(100);
						if (wait) {
							continue;
						}
					}
					if(imageData != null && imageWidth > 0 && imageHeight > 0) {
						picture = Bitmap.createBitmap(
								imageData, imageWidth, imageHeight,
								Bitmap.Config.ARGB_8888);
					}
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// set variables
		wait = true;
		imageData = null;
		imageWidth = imageHeight = 0;
		//
		return picture;
	}

	private void callbackOpenImage(int width, int height, int[] data) {
		imageData = data;
		imageWidth = width;
		imageHeight = height;
		// signal stop wait
		synchronized (wait) {
			wait = false;
		}
	}
}
