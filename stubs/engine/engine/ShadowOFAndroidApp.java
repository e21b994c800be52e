/* Stand-in for the native openFrameworks engine: the natives of OFAndroidApp record their calls in Engine. */
package engine;

import com.dalbelio.openframeworks.OFAndroidApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OFAndroidApp.class)
public class ShadowOFAndroidApp {

    @Implementation
    protected static void init(Object activity, String root_path) {
        Engine.record("init", root_path);
        Engine.start();
    }

    @Implementation
    protected static void destroy() {
        Engine.record("destroy");
    }

    @Implementation
    protected static void pause() {
        Engine.record("pause");
    }

    @Implementation
    protected static void resume(boolean b) {
        Engine.record("resume", b);
    }

    @Implementation
    protected static void surfaceCreated(boolean b) {
        Engine.record("surfaceCreated", b);
    }

    @Implementation
    protected static void surfaceChanged(int w, int h) {
        Engine.record("surfaceChanged", w, h);
    }

    @Implementation
    public static void render() {
        Engine.record("render");
    }

    @Implementation
    protected static void touchMoved(int id, float x, float y) {
        Engine.record("touchMoved", id, x, y);
    }

    @Implementation
    protected static void touchDown(int id, float x, float y) {
        Engine.record("touchDown", id, x, y);
    }

    @Implementation
    protected static void touchUp(int id, float x, float y) {
        Engine.record("touchUp", id, x, y);
    }

    /**
     * Always false here; in the native engine the answer depends on the app.
     */
    @Implementation
    protected static boolean backPressed() {
        Engine.record("backPressed");
        return false;
    }

    @Implementation
    protected static void playerCompleted(long nativePlayer) {
        Engine.record("playerCompleted", nativePlayer);
    }

    @Implementation
    protected static void changeUser(String root_path) {
        Engine.record("changeUser", root_path);
    }
}
