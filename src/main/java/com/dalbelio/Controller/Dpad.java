package com.dalbelio.Controller;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;

/**
 * Remembers the last D-pad direction it saw. Events from other sources and unlisted key codes
 * leave that direction unchanged, so the previous value is returned again.
 */
public class Dpad {
    /**
     * Starts at -1 until a D-pad key is seen. Key-up events also set it, because the key action is
     * never checked.
     */
    int directionPressed = -1;
    static final int LEFT = 1;
    static final int UP = 0;
    static final int RIGHT = 2;
    static final int DOWN = 3;
    static final int CENTER = 4;

    public int getDirectionPressed(InputEvent event) {
        if (!isDpadDevice(event)) {
            return directionPressed;
        }
        // If the device related to this event is not recognized we don't do anything
        // If a DPAD is pressed
        if (event instanceof KeyEvent) {
            if (((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                directionPressed = LEFT;
            } else if (((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                directionPressed = RIGHT;
            } else if (((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                directionPressed = UP;
            } else if (((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                directionPressed = DOWN;
            } else if (((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                directionPressed = CENTER;
            }
        }
        return directionPressed;
    }

    /**
     * Static so it can filter events without an instance.
     */
    public static boolean isDpadDevice(InputEvent event) {
        // True when the source carries all of the D-pad source bits.
        if ((event.getSource() & InputDevice.SOURCE_DPAD)
                == InputDevice.SOURCE_DPAD) {
            return true;
        } else {
            return false;
        }
    }

}
