package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalbelio.Utils.ClippingImageView;
import com.dalbelio.Utils.HelperLayouts;

import engine.Engine;
import engine.Launch;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void clearEngine() {
        // Each test starts with no recorded engine calls.
        Engine.clear();
    }

    @Test
    public void theEngineStartsWithTheFilesFolderOnceThePermissionsAreGranted() throws Exception {
        Launch.grantPermissions();
        GameActivity game = Launch.launch().get();

        // init receives the files folder path; the wait allows up to 5 s.
        assertTrue(Engine.waitFor("init(" + game.getFilesDir().getPath() + ")", 5000));
    }

    @Test
    public void aDeniedPermissionIsAskedForAndGrantingItStartsTheEngine() throws Exception {
        // Every permission but VIBRATE is granted, so VIBRATE is the one asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        GameActivity game = Launch.launch().get();

        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.VIBRATE, request.requestedPermissions[0]);
        // 300 ms with no init: the engine waits on the denied permission.
        assertFalse(Engine.waitFor("init(", 300));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Engine.waitFor("init(", 5000));
    }

    @Test
    public void aDeniedPermissionAskedAgainShowsTheDialog() {
        Activity activity = Launch.launch().get();
        CheckedPermission asksTwice = new CheckedPermission(activity, () -> { }) {
            @Override
            protected PairPermission[] createPairPermission(Activity a) {
                // Request code 7 must come back on the second request.
                return new PairPermission[] {new PairPermission(Manifest.permission.VIBRATE, 7, 2)};
            }
        };
        assertFalse(asksTwice.Checked());

        asksTwice.onRequestPermissionsResult(7, new String[] {Manifest.permission.VIBRATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial brings up the dialog, and its positive button asks again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request was made, not the earlier one returned.
        assertNotSame(first, again);
        assertEquals(7, again.requestCode);
    }

    @Test
    public void touchBackPauseAndResumeReachTheEngineInOrder() throws Exception {
        Launch.grantPermissions();
        ActivityController<GameActivity> controller = Launch.launch();
        GameActivity game = controller.get();
        // Wait for the first resume, then clear, so only the calls below are compared.
        assertTrue(Engine.waitFor("resume(", 5000));
        Engine.clear();

        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 15, 25, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 15, 25, 0));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        controller.pause().resume();

        assertTrue(Engine.waitFor("resume(", 5000));
        // Touches carry pointer 0 with float coordinates, and arrive in dispatch order before
        // back, pause and resume.
        assertEquals(List.of("touchDown(0, 10.0, 20.0)", "touchMoved(0, 15.0, 25.0)", "touchUp(0, 15.0, 25.0)",
                "backPressed()", "pause()", "resume(false)"), Engine.nativeCalls());
    }

    /**
     * Depth-first: the first ClippingImageView found, or null when there is none.
     */
    private static ClippingImageView findLoadBar(View view) {
        if (view instanceof ClippingImageView) {
            return (ClippingImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ClippingImageView found = findLoadBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSplashTurnsAtStartThenTheEngineDrivesItAndTheWaitingScreen() {
        GameActivity game = Launch.launch().get();
        HelperLayouts layouts = game.getHelperLayouts();
        ViewGroup rootView = game.findViewById(R.id.rootView);
        // The waiting screen is the root's last child.
        View waiting = rootView.getChildAt(rootView.getChildCount() - 1);
        ClippingImageView loadBar = findLoadBar(rootView);

        assertTrue(layouts.splashIsShowing());
        assertEquals(ClippingImageView.ProgressState.INFINITY, loadBar.getStateProgress());
        loadBar.playInfinity(); // already playing: goes on as it is
        assertFalse("DG is a game with no splash here", layouts.setTypeGameToSplash("DG"));
        assertFalse(layouts.showSplash(false));
        assertTrue(layouts.showSplash(true));
        layouts.setProgress(0.5f, "loading");
        // Setting a progress switches the bar from infinite to controlled.
        assertEquals(ClippingImageView.ProgressState.CONTROLL, loadBar.getStateProgress());

        layouts.showWaiting(true);
        // The waiting screen stays hidden while the splash is up; once the splash is off it shows.
        assertEquals(View.GONE, waiting.getVisibility());
        assertFalse(layouts.showSplash(false));
        assertFalse(layouts.splashIsShowing());
        assertTrue(layouts.showWaiting(true));
        assertEquals(View.VISIBLE, waiting.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
