package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import engine.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToGameActivityWhoseScreenHoldsTheEngineView() {
        GameActivity game = Launch.launch().get();

        assertSame(game, GameActivity.getInstance());
        FrameLayout rootView = game.findViewById(R.id.rootView);
        // The GL view is the root's first child, drawn beneath everything added after it.
        assertSame(game.getGLView(), rootView.getChildAt(0));
    }
}
