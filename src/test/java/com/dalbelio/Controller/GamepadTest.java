package com.dalbelio.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalbelio.doodleeverything.GameActivity;

import engine.Engine;
import engine.Launch;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputManager;

/**
 * Drives gamepad input through the activity and checks the calls that the engine stub records.
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadTest {
    /**
     * The device id carried by every key and motion event in these tests.
     */
    private static final int PAD = 5;
    private GameActivity game;

    @Before
    public void start() {
        game = Launch.launch().get();
        Engine.clear();
    }

    private boolean key(int action, int keyCode) {
        // The constructor arguments are down time, event time, action, key code, repeat, meta
        // state, device id and scan code.
        return game.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, 0, PAD, 0));
    }

    @Test
    public void mappedButtonsAndTriggersReachTheEngineAndUnmappedKeysAreNotTaken() {
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2));
        // BUTTON_MODE is not mapped, so the event is left to the system.
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_MODE));

        // Button A arrives as pad 0, id 12. L2 as a key counts as a fully pressed left trigger
        // (1.0).
        assertEquals(java.util.List.of("nativeCdown(0, 12)", "nativeCup(0, 12)", "nativeCtriggerLeft(1.0)"), Engine.nativeCalls());
    }

    @Test
    public void stickHatAndTriggerMovesReachTheEngineAsItsIds() {
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords[0].setAxisValue(MotionEvent.AXIS_HAT_X, -1f);
        coords[0].setAxisValue(MotionEvent.AXIS_RTRIGGER, 0.75f);

        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, pointer, coords, 0, 0, 1f, 1f, PAD, 0,
                InputDevice.SOURCE_JOYSTICK, 0);
        // The device declares a range for every axis that the event carries, with a flat of 0, so
        // no value is cut as dead zone.
        InputDevice.Builder pad = new InputDevice.Builder().setId(PAD).setSources(InputDevice.SOURCE_JOYSTICK);
        for (int axis : new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_RTRIGGER}) {
            pad.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f);
        }
        shadowOf(move).setDevice(pad.build());

        assertTrue(game.dispatchGenericMotionEvent(move));

        // The unset Y axis reads 0 and comes out as -0.0, so it is negated on the way. A hat X of
        // -1 arrives as a button press with id 2.
        assertEquals(java.util.List.of("nativeCstickLeft(0.5, -0.0)", "nativeCdown(0, 2)", "nativeCtriggerRight(0.75)"),
                Engine.nativeCalls());
    }

    @Test
    public void aPadAddedConnectsAndItsRemovalDisconnectsButAKeyboardIsNoPad() throws Exception {
        // The hidden callback is invoked directly to simulate the system's device-change report.
        Method devicesChanged = InputManagerGlobal.class.getDeclaredMethod("onInputDevicesChanged", int[].class);
        devicesChanged.setAccessible(true);
        ShadowInputManager input = shadowOf(game.getSystemService(InputManager.class));
        // as the system reports them (id, generation): the virtual keyboard (-1) is always there
        devicesChanged.invoke(InputManagerGlobal.getInstance(), (Object) new int[] {-1, 0, 43, 0});
        // A keyboard added this way must not be announced as a pad.
        input.addInputDevice(new InputDevice.Builder().setId(43).setSources(InputDevice.SOURCE_KEYBOARD).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.List.of(), Engine.nativeCalls());

        devicesChanged.invoke(InputManagerGlobal.getInstance(), (Object) new int[] {-1, 0, 43, 0, 42, 0});
        input.addInputDevice(new InputDevice.Builder().setId(42).setSources(InputDevice.SOURCE_GAMEPAD).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Dropping id 42 from the reported list is what makes the engine get the disconnect.
        devicesChanged.invoke(InputManagerGlobal.getInstance(), (Object) new int[] {-1, 0, 43, 0});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.List.of("nativeCconnect()", "nativeCdisconnect()"), Engine.nativeCalls());
    }

    @Test
    public void dpadGivesTheDirectionOfADpadDevicesKeyOnly() {
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        left.setSource(InputDevice.SOURCE_KEYBOARD);
        // A DPAD_LEFT key from a keyboard source yields -1. Only a DPAD source gives a direction.
        assertEquals(-1, new Dpad().getDirectionPressed(left));
        left.setSource(InputDevice.SOURCE_DPAD);
        assertEquals(Dpad.LEFT, new Dpad().getDirectionPressed(left));
    }
}
