package com.dalbelio.Controller;

import android.content.Context;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalbelio.Controller.inputmanagercompat.InputManagerCompat;
import com.dalbelio.doodleeverything.Game;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns Android key and motion events into native controller calls, and tracks which controllers
 * are connected.
 */
public class InputController {
    private static final String TAG = "InputController";
    private HashMap<Integer, Integer> keyMap = new HashMap<Integer, Integer>();
    private boolean isSupport = false;
    ArrayList<Integer> devices = new ArrayList<Integer>();
    private int last_deviceID = -1;    

    private InputManagerCompat mInputManager;

    private void clearState()
    {
        l_x = 0;
        l_y = 0;
        l_hat_x_code = -1;
        l_hat_y_code = -1;
        l_hat_x = 0;
        l_hat_y = 0;
        l_z_x = 0;
        l_z_y = 0;
        l_th_y = 0;
        l_br_y = 0;
        last_deviceID = -1;
    }
    
    InputManagerCompat.InputDeviceListener inputDeviceListener = new InputManagerCompat.InputDeviceListener() {
        
        @Override
        public void onInputDeviceRemoved(int deviceId) {
            // indexOf boxes the id and searches by value, while remove(int) removes by position.
            // Passing deviceId straight to remove would drop the wrong element.
            int index = devices.indexOf(deviceId);
            if(index != -1)
                devices.remove(index);
            // Cached axis state is reset only when the most recently added device goes away.
            if(deviceId == last_deviceID)
                clearState();
            // The native side is disconnected only once no tracked controller remains.
            if(devices.size() == 0)
                nativeCdisconnect();
        }
        
        @Override
        public void onInputDeviceChanged(int deviceId) {

        }
        
        @Override
        public void onInputDeviceAdded(int deviceId) {
            InputDevice dev = mInputManager.getInputDevice(deviceId);
            if(!isSupport || dev == null || !isNeededController(dev.getSources()))
                return;
            // The first controller after an empty list starts from cleared axis state.
            if(devices.size() == 0)
            {
                if(deviceId != -1)
                    clearState();
            }
            if(deviceId != -1)
            {
                // Adding the same id twice stores it twice, and one removal takes out only one
                // copy.
                devices.add(deviceId);
                last_deviceID = deviceId;
            }
            // nativeCconnect runs on every accepted add, not just the first one.
            if(devices.size() > 0)
                nativeCconnect();
        }
    };
    
    public InputController(Context context)
    {
        // Native button ids: D-pad 0-3, start/select 4-5, thumbs 6-7, shoulders 8-9, face buttons
        // 12-15. L2/R2 are handled as triggers in KeyEvents.
        keyMap.put(KeyEvent.KEYCODE_BUTTON_A, 12);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_B, 13);        
        keyMap.put(KeyEvent.KEYCODE_BUTTON_X, 14);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_Y, 15);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 6);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 7);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_L1, 8);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_R1, 9);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_START, 4);
        keyMap.put(KeyEvent.KEYCODE_BUTTON_SELECT, 5);
        keyMap.put(KeyEvent.KEYCODE_DPAD_UP, 0);
        keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 1);
        keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 2);
        keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 3);
        mInputManager = InputManagerCompat.Factory.getInputManager(context);
        // The listener is registered before isSupport is read. Until then isSupport is false, so
        // any add callback is ignored.
        mInputManager.registerInputDeviceListener(inputDeviceListener,null);
        isSupport=Game.getGameResource().getBoolean("supportJoypad");
        nativeSetSupportJoypad(isSupport);
        if(isSupport)
            findControllers();

    }


    /**
     * Runs existing devices through the same add path, so they are filtered and counted like
     * hot-plugged ones.
     */
    void findControllers() {
        int[] deviceIds = mInputManager.getInputDeviceIds();

        for (int deviceId : deviceIds) {
            InputDevice dev = mInputManager.getInputDevice(deviceId);
            int sources = dev.getSources();
            if (isNeededController(sources)) {
                inputDeviceListener.onInputDeviceAdded(deviceId);
            }
        }

    }

    public void onResume()
    {
        mInputManager.onResume();
    }
    public void onPause()
    {
        mInputManager.onPause();
    }

    /**
     * v is true for press. Returns true when the key was consumed. Digital L2/R2 send a full
     * trigger value, 1.0 or 0.0.
     */
    private boolean KeyEvents(boolean v, int keyCode) {
        Log("keyCode("+v+","+keyCode+")");
        if (keyMap.containsKey(keyCode)) {
            int key = keyMap.get(keyCode);
            if (v) {
                nativeCdown(0, key);
            } else {
                nativeCup(0, key);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            nativeCtriggerLeft(v ? 1.0f : 0.0f);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            nativeCtriggerRight(v ? 1.0f : 0.0f);
            return true;
        }
        return false;
    }    
    
    public boolean onKeyDown( int keyCode , KeyEvent event ){
        // Id -1 is the virtual keyboard id. Such events are not consumed.
        if (event.getDeviceId() == -1) {
            return false;
        }
        int repeatCount = event.getRepeatCount();
        // Auto-repeats are not forwarded, so native sees one press per hold.
        if (repeatCount == 0) {
            return KeyEvents(true, keyCode);
        }
        return false;
    }
    
    public boolean onKeyUp( int keyCode , KeyEvent event ){
        if (event.getDeviceId() == -1) {
            return false;
        }
        return  KeyEvents(false, keyCode);
    }   

    /**
     * Last values sent to native. Each axis is sent only when it changes.
     */
    private float l_x;
    private float l_y;
    private int l_hat_x_code;
    private int l_hat_y_code;
    private float l_hat_x;
    private float l_hat_y;    
    private float l_z_x;
    private float l_z_y;
    private float l_th_y;
    private float l_br_y;
    
    public boolean onGenericMotionEvent(MotionEvent event) {        
        // The compat manager sees every motion event before any filtering.
        mInputManager.onGenericMotionEvent(event);

        // Check that this event came from a game controller
        if (isNeededController(event.getSource()) &&
                event.getAction() == MotionEvent.ACTION_MOVE && -1!=event.getDeviceId()) {
            // Historical samples go oldest first and the current sample last, so native receives
            // them in time order.
            final int historySize = event.getHistorySize();

            // Process the movements starting from the
            // earliest historical position in the batch
            for (int i = 0; i < historySize; i++) {
                // Process the event at historical position i
                processJoystickInput(event, i);
            }

            // Process the current movement sample in the batch (position -1)
            processJoystickInput(event, -1);
            return true;
        }
        return false;
    }

    private void processJoystickInput(MotionEvent event,
                                      int historyPos) {

        InputDevice mInputDevice = event.getDevice();

        // Left stick
        float x = isAxis(event, mInputDevice, MotionEvent.AXIS_X) ? getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_X, historyPos) : 0;

        float y = isAxis(event, mInputDevice, MotionEvent.AXIS_Y) ? getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_Y, historyPos) : 0;
        if(l_x!=x|| l_y!=y)
        {
            // Android reports up as negative Y. Native gets it flipped, so up is positive.
            nativeCstickLeft(x,-y);
            Log("AXIS -"+x+":"+y);
            l_x = x;
            l_y=y;
        }
        // Hat axes are translated into D-pad key presses
        float hat_x = isAxis(event, mInputDevice, MotionEvent.AXIS_HAT_X) ? getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_HAT_X, historyPos) : 0;

        float hat_y = isAxis(event, mInputDevice, MotionEvent.AXIS_HAT_Y) ? getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_HAT_Y, historyPos) : 0;
        // A hat value of exactly -1 or 1 presses a direction. Any other value releases the last
        // held code. Releasing -1 is a no-op, because KeyEvents maps nothing to it.
        if(l_hat_x!=hat_x)
        {
            int keyCode=-1;
            if (Float.compare(hat_x, -1) == 0) {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            }
            else if (Float.compare(hat_x, 1) == 0)
            {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            }
            if(keyCode!=-1)
            {
                KeyEvents(true, keyCode);
                l_hat_x_code = keyCode;
            }
            else
                KeyEvents(false, l_hat_x_code);
            l_hat_x_code = keyCode;
        }
        if(l_hat_y!=hat_y)
        {
            int keyCode=-1;
            if (Float.compare(hat_y, -1) == 0) {
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
            }
            else if (Float.compare(hat_y, 1) == 0)
            {
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
            }
            if(keyCode!=-1)
            {
                KeyEvents(true, keyCode);
                l_hat_y_code = keyCode;
            }
            else
                KeyEvents(false, l_hat_y_code);
            l_hat_y_code = keyCode;
        }
        // The cached hat values update only after both axes were compared against the previous
        // sample.
        if(l_hat_x!=hat_x||l_hat_y!=hat_y)
        {
            Log("AXIS_HAT -"+hat_x+":"+hat_y);
            l_hat_x = hat_x;
            l_hat_y = hat_y;
        }

        float z_x = isAxis(event, mInputDevice, MotionEvent.AXIS_Z) ? getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_Z, historyPos) : 0;

        float z_y = isAxis(event, mInputDevice, MotionEvent.AXIS_RZ) ? getCenteredAxis(event, mInputDevice,
                MotionEvent.AXIS_RZ, historyPos) : 0;
        if(l_z_x!=z_x || l_z_y !=z_y)
        {
            // Right stick comes from Z/RZ, with RZ flipped like Y.
            nativeCstickRight(z_x,-z_y);
            Log("AXIS_Z -"+z_x+":"+z_y);
            l_z_x = z_x;
            l_z_y =z_y;
        }

        float th_y = 0;
        // The first axis the device reports wins, in the order RTRIGGER, THROTTLE, GAS, even when
        // its value is 0.
        if(isAxis(event, mInputDevice, MotionEvent.AXIS_RTRIGGER))
        {
            th_y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_RTRIGGER, historyPos);
        }
        else if(isAxis(event, mInputDevice, MotionEvent.AXIS_THROTTLE))
        {
            th_y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_THROTTLE, historyPos);
        }
        else if(isAxis(event, mInputDevice, MotionEvent.AXIS_GAS))
        {
            th_y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_GAS, historyPos);
        }
        if(l_th_y!=th_y)
        {
            // Shares nativeCtriggerRight with the digital R2 button, so the latest call from
            // either decides the value.
            nativeCtriggerRight(th_y);
            Log("AXIS_RT(many)-"+th_y);
            l_th_y=th_y;
        }

        float br_y =0;
        // Uses LTRIGGER before BRAKE, with the same first-reported rule.
        if(isAxis(event, mInputDevice, MotionEvent.AXIS_LTRIGGER))
        {
            br_y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_LTRIGGER, historyPos);
        }
        else if(isAxis(event, mInputDevice, MotionEvent.AXIS_BRAKE))
        {
            br_y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_BRAKE, historyPos);
        }
        if(l_br_y!=br_y)
        {
            Log("AXIS_LT(Many)-"+br_y);
            nativeCtriggerLeft(br_y);
            l_br_y=br_y;
        }
    }

    /** Static methods for reading the values of input device axes */

    private static float getCenteredAxis(MotionEvent event,
                                         InputDevice device, int axis, int historyPos) {
        // Returns 0 when the device lacks the axis or the value lies inside flat. Values outside
        // flat are passed through unscaled. With flat 0.1, 0.05 gives 0 and -0.3 gives -0.3.
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());

        // A joystick at rest does not always report an absolute position of
        // (0,0). Use the getFlat() method to determine the range of values
        // bounding the joystick axis center.
        if (range != null) {
            final float flat = range.getFlat();
            final float value =
                    historyPos < 0 ? event.getAxisValue(axis):
                            event.getHistoricalAxisValue(axis, historyPos);

            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

    private static boolean isAxis( MotionEvent event, InputDevice device,int axis ) {
        return device.getMotionRange(axis, event.getSource()) != null;
    }

    private static final Vibrator getVibrator(final InputDevice inputDevice) {
        if(inputDevice != null) {
            return inputDevice.getVibrator();
        }
        return null;
    }

    /**
     * Does nothing when the device is null or has no vibrator. ms is the duration in milliseconds.
     */
    public static void vibrateController(final InputDevice d, final int ms) {
        final Vibrator vibrator = getVibrator(d);
        if(vibrator != null) {
            vibrator.vibrate(ms);
        }
    }

    private static final void Log(String str)
    {
    }
    /**
     * Accepts a source carrying all joystick bits or all gamepad bits.
     */
    private static boolean isNeededController(int source)
    {
        if( (source & InputDevice.SOURCE_JOYSTICK ) == InputDevice.SOURCE_JOYSTICK  ||
                (source & InputDevice.SOURCE_GAMEPAD ) == InputDevice.SOURCE_GAMEPAD )
            return true;
        return false;
    }

    static private native void nativeSetSupportJoypad(boolean isSupport);
    static private native void nativeCconnect();
    static private native void nativeCdisconnect();
    /**
     * This class always passes port 0.
     */
    static private native void nativeCdown( int port, int buttonId );
    static private native void nativeCup( int port, int buttonId );
    static private native void nativeCstickLeft( float x, float y );
    static private native void nativeCstickRight( float x, float y );
    static private native void nativeCtriggerRight( float value );
    static private native void nativeCtriggerLeft( float value );
}
