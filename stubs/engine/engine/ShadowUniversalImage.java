/*
 * Stand-in for the native openFrameworks engine's image decoder (FreeImage): the natives of UniversalImage
 * record their calls in Engine; openImage decodes nothing and calls the class back with no data.
 */
package engine;

import android.content.res.AssetManager;

import com.dalbelio.Utils.UniversalImage;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UniversalImage.class)
public class ShadowUniversalImage {

    @Implementation
    protected static void initFreeImage() {
        Engine.record("initFreeImage");
    }

    @Implementation
    protected static void deinitFreeImage() {
        Engine.record("deinitFreeImage");
    }

    @Implementation
    protected static void openImage(AssetManager assets, String name) throws Exception {
        Engine.record("openImage", name);
        Method callback = UniversalImage.class.getDeclaredMethod("callbackOpenImage", int.class, int.class, int[].class);
        callback.setAccessible(true);
        callback.invoke(new UniversalImage(), 0, 0, null);
    }
}
