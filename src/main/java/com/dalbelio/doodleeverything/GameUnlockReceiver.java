package com.dalbelio.doodleeverything;

public class GameUnlockReceiver {

	// set when the GL surface is created anew: the engine must reload its textures
	public static boolean IS_NEED_RELOAD = false;
}
