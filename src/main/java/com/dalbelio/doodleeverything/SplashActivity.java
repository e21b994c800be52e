/*
 * Shows a full-screen splash layout, hides the system bars, and after 1200 ms starts GameActivity
 * with a fade-in and fade-out transition.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {
    private ImageView container;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before hideSystemUI, because that method finds the root view by
        // id and would get nothing before the content exists.
        setContentView(R.layout.splash_activity);
        hideSystemUI();
        
        // The Handler is created on the main thread, so the posted runnable runs there once the
        // delay has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, GameActivity.class);
                SplashActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, 1200);
    }
    
    private void hideSystemUI() {
        RelativeLayout splashRootView = findViewById(R.id.splashRootView);
        // If the layout has no view with this id, the flags are skipped and the system bars stay
        // visible.
        if (splashRootView != null) {
            // Sticky immersive mode with the layout flags lets content draw under the status and
            // navigation bars; a swipe only shows them for a moment.
            splashRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | 
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Checks every time milliseconds whether the drawable shows its last frame; if so it finishes
     * this activity, otherwise it schedules the same check again.
     */
    private void checkAnimationStatus(final int time, final AnimationDrawable animationDrawable) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable.getCurrent() == animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1)) {
                    SplashActivity.this.finish();
                }
                else {
                    SplashActivity.this.checkAnimationStatus(time, animationDrawable);
                } 
            }
        }, time);
    }
}
