package com.dalbelio.Controller.inputmanagercompat;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

public interface InputManagerCompat {

    InputDevice getInputDevice(int id);

    int[] getInputDeviceIds();

    void registerInputDeviceListener(InputDeviceListener listener, Handler handler);

    void onGenericMotionEvent(MotionEvent event);

    void onPause();

    void onResume();

    interface InputDeviceListener {
        void onInputDeviceAdded(int deviceId);

        void onInputDeviceChanged(int deviceId);

        void onInputDeviceRemoved(int deviceId);
    }

    class Factory {
        public static InputManagerCompat getInputManager(Context context) {
            return new InputManagerV16(context);
        }
    }

    // Over the platform's InputManager, which tracks the devices itself
    class InputManagerV16 implements InputManagerCompat {
        private final InputManager mInputManager;

        InputManagerV16(Context context) {
            mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        }

        @Override
        public InputDevice getInputDevice(int id) {
            return mInputManager.getInputDevice(id);
        }

        @Override
        public int[] getInputDeviceIds() {
            return mInputManager.getInputDeviceIds();
        }

        @Override
        public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
            mInputManager.registerInputDeviceListener(new InputManager.InputDeviceListener() {
                @Override
                public void onInputDeviceAdded(int deviceId) {
                    listener.onInputDeviceAdded(deviceId);
                }

                @Override
                public void onInputDeviceChanged(int deviceId) {
                    listener.onInputDeviceChanged(deviceId);
                }

                @Override
                public void onInputDeviceRemoved(int deviceId) {
                    listener.onInputDeviceRemoved(deviceId);
                }
            }, handler);
        }

        @Override
        public void onGenericMotionEvent(MotionEvent event) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    }
}
