/*
 * Plays a video whose path comes from the starting intent and reports start and end to GameService
 * through static callbacks. Normal completion, a playback error and a failure during setup all
 * finish the activity and report the end.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Layout
        setContentView(R.layout.activity_video_player);
        
        try {
        	// This key must match the one used by whatever starts this activity.
        	String videoPath = getIntent().getStringExtra("VIDEO_PATH_STRING");
        	
        	final VideoView videoView = findViewById(R.id.videoView);
        	videoView.setVideoPath(videoPath);
        	
        	// The start callback fires once the media is prepared, not when start() is called
        	// below.
        	videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    GameService.videoPlaybackStartedCallback();
                }
            });
        	
        	videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override 
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    endVideo();
                    GameService.videoPlaybackEndedCallback();
                    // Returning false tells the platform the error was not handled, so it also
                    // calls the completion listener.
                    return false;
                }
            });
        	
        	videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaplayer) {
                    endVideo();
                    GameService.videoPlaybackEndedCallback();
                }
            });
        	
        	videoView.setKeepScreenOn(true);
        	videoView.requestFocus();
        	videoView.start();
        }
        catch ( Exception e ) {
        	// Any exception during setup still finishes the activity and reports the end, so the
        	// end callback fires even if playback never began.
        	e.printStackTrace();
        	endVideo();
        	GameService.videoPlaybackEndedCallback();
        }
    }
	
	private void endVideo() {
		finish();
    }
}
