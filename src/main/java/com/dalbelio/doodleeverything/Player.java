/*
 * Plays one asset file through an Android MediaPlayer and reports the end of playback to native
 * code through the stored nativePlayer handle. The player is built lazily by start(). The volume
 * and seek position are kept in fields so they are applied again whenever the player is rebuilt.
 * Every public method is synchronized, swallows exceptions and returns a default when no player
 * exists.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dalbelio.openframeworks.OFAndroidApp;

import java.io.IOException;

public class Player {
	
	private static final String TAG = "Player";
	
	private Context context;
	private String filename;
	private long nativePlayer;
	
	private MediaPlayer mPlayer;
	private float volume;
	private int seekPos;
	
	public Player(Context context, String filename, long nativePlayer) throws IOException {
		this.context = context;
		this.filename = filename;
		this.nativePlayer = nativePlayer;
		
		// -1 means "not set": init() applies the volume only when it is >= 0 and the seek only
		// when it is >= 0.
		volume = -1;
		seekPos = -1;
	}
	
	private void init() {
		AssetFileDescriptor afd = null;
		try {
			afd = context.getAssets().openFd(filename);
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					OFAndroidApp.playerCompleted_onCommonThread(nativePlayer);
				}
			});
			// The offset and length limit playback to this asset's bytes inside the descriptor.
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			if (volume >= 0.0f) {
				mPlayer.setVolume(volume, volume);
			}
			// The player is prepared before seeking, because seekTo needs a prepared player.
			mPlayer.prepare();
			if (seekPos >= 0) {
				mPlayer.seekTo(seekPos);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (afd != null) afd.close();
			} catch (IOException e) {
			}
		}
	}

	public synchronized void start() {
		try {
			// If init() fails, mPlayer may stay null, and the resulting exception from start() is
			// swallowed.
			if (mPlayer == null) {
				init();
			}
			mPlayer.start();
		} catch (Exception e) {
		}
	}
	
	public synchronized void stop() {
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				// Setting the player to null means the next start() rebuilds it, reapplying the
				// stored volume and seek position.
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
		}
	}
	
	public synchronized void pause() {
		try {
			if (mPlayer != null) {
				mPlayer.pause();
			}
		} catch (Exception e) {
		}
	}

	public synchronized void setVolume(float value) {
		try {
			volume = value;
			if (mPlayer != null) {
				mPlayer.setVolume(value, value);
			}
		} catch (Exception e) {
		}
	}
	
	public synchronized boolean isPlaying() {
		try {
			if (mPlayer != null) {
				return mPlayer.isPlaying();
			}
		} catch (Exception e) {
		}
		return false;
	}

	public synchronized int getCurrentPosition() {
		try {
			if (mPlayer != null) {
				return mPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
		}
		// -1 signals that no player exists.
		return -1;
	}

	public synchronized void seekTo(int msec) {
		try {
			seekPos = msec;
			if (mPlayer != null) {
				mPlayer.seekTo(msec);
			}
		} catch (Exception e) {
		}
	}

	public synchronized void close() {
		try {
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = null;
			// Unlike stop(), close() also clears the stored volume and seek, so a later start()
			// uses defaults.
			volume = -1;
			seekPos = -1;
		} catch (Exception e) {
		}
	}

}
