/* Stand-in for the native openFrameworks engine: the gamepad natives of InputController record their calls in Engine. */
package engine;

import com.dalbelio.Controller.InputController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InputController.class)
public class ShadowInputController {

    @Implementation
    protected static void nativeSetSupportJoypad(boolean isSupport) {
        Engine.record("nativeSetSupportJoypad", isSupport);
    }

    @Implementation
    protected static void nativeCconnect() {
        Engine.record("nativeCconnect");
    }

    @Implementation
    protected static void nativeCdisconnect() {
        Engine.record("nativeCdisconnect");
    }

    @Implementation
    protected static void nativeCdown(int port, int buttonId) {
        Engine.record("nativeCdown", port, buttonId);
    }

    @Implementation
    protected static void nativeCup(int port, int buttonId) {
        Engine.record("nativeCup", port, buttonId);
    }

    @Implementation
    protected static void nativeCstickLeft(float x, float y) {
        Engine.record("nativeCstickLeft", x, y);
    }

    @Implementation
    protected static void nativeCstickRight(float x, float y) {
        Engine.record("nativeCstickRight", x, y);
    }

    @Implementation
    protected static void nativeCtriggerRight(float value) {
        Engine.record("nativeCtriggerRight", value);
    }

    @Implementation
    protected static void nativeCtriggerLeft(float value) {
        Engine.record("nativeCtriggerLeft", value);
    }
}
