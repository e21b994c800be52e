package com.dalbelio.licensing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalbelio.doodleeverything.GameActivity;

import engine.Launch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicensingTest {

    @Test
    public void checkLicenseCallsBackFalseAndShowsThePaywall() {
        GameActivity game = Launch.launch().get();
        List<Boolean> answers = new ArrayList<>();
        Licensing licensing = new Licensing();
        licensing.setCallback(answers::add);
        licensing.checkLicense(game, Map.of("mPublicKey", "play-store-public-key"));
        // Runs the work posted to the main looper before the answers are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(false), answers);
        // After the false answer, the paywall opens this package's store page.
        Intent paywall = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, paywall.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), paywall.getDataString());
    }
}
