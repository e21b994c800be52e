/*
 * The start command (see README): runs the app under Robolectric as the launcher does, with the engine
 * stand-in in place of the native engine. The application is created, SplashActivity shows, its delay
 * passes and the GameActivity it asked for starts; a picture of the screen goes to target/screen.png and
 * what the engine stand-in received is printed.
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.doodleeverything.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The user allows every permission the app asks for. */
    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
    }

    /** As the launcher does: SplashActivity shows, its delay passes, the GameActivity it asks for starts. */
    public static ActivityController<GameActivity> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null || !GameActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new IllegalStateException("SplashActivity did not start GameActivity: " + next);
        }
        return Robolectric.buildActivity(GameActivity.class, next).setup();
    }

    @Test
    public void start() throws Exception {
        grantPermissions();
        GameActivity game = launch().get();
        Engine.waitFor("init(", 5000);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("GameActivity's screen: " + picture.getAbsolutePath());
        System.out.println("The engine received:");
        for (String call : Engine.calls()) {
            System.out.println("  " + call);
        }
    }
}
