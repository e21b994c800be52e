package com.dalbelio.gamesocialnetworkimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.gamesocialnetworkeverything.GSNEverything;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import engine.Launch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GSNImplTest {
    private ShadowActivity game;
    private GSNEverything gsn;

    @Before
    public void setUp() {
        // These fakes keep sign-in, unlocks and scores across tests unless reset.
        GoogleSignIn.resetForTests();
        AchievementsClient.resetForTests();
        LeaderboardsClient.resetForTests();
        game = shadowOf(Launch.launch().get());
        gsn = GameService.getInstance().mGameSocialNetwork;
    }

    // the screen started for a result: checks it is the one asked for, then answers it
    private void answer(String action, int resultCode, Intent data) {
        // The action is checked first, so the answer goes to the request asked for.
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        game.receiveResult(started.intent, resultCode, data);
    }

    private void signInWithAnAccount() {
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "player"));
    }

    @Test
    public void signInWithAnAccountConnectsAndReportsReachTheMappedIds() {
        // All pending started screens are drained: the launch alone must not start a sign-in.
        for (ShadowActivity.IntentForResult i; (i = game.getNextStartedActivityForResult()) != null; )
            assertNotEquals(GoogleSignInClient.ACTION_SIGN_IN, i.intent.getAction()); // none until the engine asks
        // Reports made while signed out are dropped, not kept for later.
        gsn.reportAchievement("701292", 100f);
        gsn.reportScore(120, "500232");
        // Ids reach the client with the play_games_id_ prefix.
        assertFalse(AchievementsClient.isUnlocked("play_games_id_701292"));
        assertNull(LeaderboardsClient.getScore("play_games_id_500232"));

        List<Boolean> heard = new ArrayList<>();
        gsn.connectToGameCenter(heard::add);
        signInWithAnAccount();
        // The callback is told once, with true.
        assertEquals(List.of(true), heard);
        assertTrue(gsn.isConnect());
        assertFalse(gsn.isLogOut());
        gsn.reportAchievement("701292", 100f);
        gsn.reportScore(120, "500232");
        assertTrue(AchievementsClient.isUnlocked("play_games_id_701292"));
        assertEquals(Long.valueOf(120), LeaderboardsClient.getScore("play_games_id_500232"));
    }

    @Test
    public void cancelledSignInStaysSignedOutAndSetsTheLoggedOutFlag() {
        // A null callback is accepted.
        gsn.connectToGameCenter(null);
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertFalse(gsn.isConnect());
        assertTrue(gsn.isLogOut());
    }

    @Test
    public void askingAgainAfterACancelSignsInAndAskingWhileSignedInAnswersAtOnce() {
        gsn.connectToGameCenter(null);
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        List<Boolean> heard = new ArrayList<>();
        // A leaderboard asked for while signed out starts a sign-in first. Connecting while
        // already signed in answers at once, with no new screen.
        gsn.showLeaderboard("500232", heard::add);
        signInWithAnAccount();
        gsn.connectToGameCenter(heard::add);
        assertEquals(List.of(true, true), heard);
    }

    @Test
    public void showAchievementsSignsInFirstThenOpensTheAchievementsScreen() {
        gsn.showAchievements(null);
        signInWithAnAccount();
        assertTrue(gsn.isConnect());

        gsn.showAchievements(null);
        // The screen is opened through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, started.intent.getAction());
        // The achievements screen is started with request code 9003.
        assertEquals(9003, started.requestCode);
    }

    @Test
    public void showLeaderboardOpensTheScreenOfTheMappedLeaderboard() {
        gsn.connectToGameCenter(null);
        signInWithAnAccount();

        gsn.showLeaderboard("500232", null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, started.intent.getAction());
        assertEquals("play_games_id_500232", started.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }
}
