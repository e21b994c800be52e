package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.VideoView;

import engine.Engine;
import engine.Launch;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private AndroidSound sound;
    private SoundPool pool;

    // what the SoundPool played (the shadow keeps it privately)
    private List<ShadowSoundPool.Playback> played() {
        // The field is read by name through reflection: if the shadow renames it, this breaks.
        return ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
    }

    // the SoundPool reports a finished load to its listener; its native load gives sample 0 here
    private void loaded() {
        SoundPool.OnLoadCompleteListener listener = ReflectionHelpers.getField(shadowOf(pool), "listener");
        // Sample 0, status 0: a successful load.
        listener.onLoadComplete(pool, 0, 0);
    }

    private ActivityController<GameActivity> soundGame() {
        ActivityController<GameActivity> game = Launch.launch();
        sound = GameService.getInstance().mSound;
        // The pool is private to AndroidSound and is read by reflection.
        pool = ReflectionHelpers.getField(sound, "soundPool");
        return game;
    }

    @Test
    public void soundLoadsOnFirstPlayPlaysOnLoadThenAtOnce() {
        ActivityController<GameActivity> game = soundGame();
        int blank = sound.addSound("blank.wav");
        // Adding the same file again gives the same index.
        assertEquals(blank, sound.addSound("blank.wav"));

        sound.setVolume(blank, 0.5f);
        // The first play returns 0 and plays nothing while loading; on load it plays at the volume
        // set before.
        assertEquals(0, sound.play(blank, false));
        assertTrue(played().isEmpty());
        loaded();
        assertEquals(1, played().size());
        assertEquals(0.5f, played().get(0).leftVolume, 0);
        assertTrue(sound.isPlaying(blank));

        sound.stop(blank, 0);
        assertFalse(sound.isPlaying(blank));
        sound.setVolume(blank, 0.25f);
        // A loaded sound plays at once with a stream id above 0; loop -1 means loop forever.
        assertTrue(sound.play(blank, true) > 0);
        assertEquals(2, played().size());
        assertEquals(-1, played().get(1).loop);
        assertEquals(0.25f, played().get(1).rightVolume, 0);

        // Pausing the activity stops its sounds; after resume they play again.
        game.pause();
        assertFalse(sound.isPlaying(blank));
        game.resume();
        assertTrue(sound.play(blank, false) > 0);
        assertTrue(sound.isPlaying(blank));
    }

    @Test
    public void aLoopedFirstPlayLoopsOnceLoadedAndOneShotStreamsEndAfterTheirTime() {
        soundGame();
        int blank = sound.addSound("blank.wav");
        sound.play(blank, true);
        loaded();
        // A looped request made before loading still loops once loaded.
        assertEquals(-1, played().get(0).loop);
        sound.stop(blank, 0);

        // Timeline: plays at 0 s and 10 s, still playing at 25 s, stopped at 35 s. A one-shot
        // counts as playing for more than 15 s and at most 25 s from its start.
        sound.play(blank, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        sound.play(blank, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue("the second is still within its time", sound.isPlaying(blank));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(sound.isPlaying(blank));
    }

    @Test
    public void soundMissingFileOrIndexDoesNotThrow() {
        soundGame();
        int missing = sound.addSound("missing.wav");
        // A missing file returns 0, the same as one still loading; an index never added also
        // returns 0.
        assertEquals(0, sound.play(missing, false));
        assertEquals(0, sound.play(99, false));
        sound.setVolume(99, 1);
        sound.stop(99, 0);
        assertFalse(sound.isPlaying(99));
        assertTrue(played().isEmpty());
    }

    @Test
    public void soundKeepsTheFiveLastPlayedLoaded() {
        soundGame();
        int blank = sound.addSound("blank.wav");
        sound.play(blank, false);
        loaded();
        // Blank plus four more makes five, so blank is still loaded.
        for (int i = 0; i < 4; i++)
            sound.play(sound.addSound("missing" + i + ".wav"), false);
        assertTrue("five sounds stay loaded", sound.play(blank, false) > 0);

        // Order, oldest first, is missing0..3 then blank. Adding missing4 drops missing0, and
        // replaying blank makes it newest again.
        sound.play(sound.addSound("missing4.wav"), false);
        assertTrue("the least recently played goes first", sound.play(blank, false) > 0);
        // Five more push blank out.
        for (int i = 5; i < 10; i++)
            sound.play(sound.addSound("missing" + i + ".wav"), false);
        assertEquals("unloaded, it loads again", 0, sound.play(blank, false));
    }

    @Test
    public void musicPlaysTheAssetWithEarlierVolumeAndSeekAndTellsTheEngineItEnded() throws Exception {
        GameActivity game = Launch.launch().get();
        Engine.clear();
        // Every source lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
        // as on a device: a call made in the wrong state puts the player in error
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            made[0] = shadow;
        });

        // 42 comes back as the id in playerCompleted.
        Player player = new Player(game, "blank.wav", 42L);
        // Volume and seek are given before start and must still apply: under EMULATE, a call in
        // the wrong state would leave the player in ERROR, not STARTED.
        player.setVolume(0.5f);
        player.seekTo(300);
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, made[0].getState());
        assertEquals(0.5f, made[0].getLeftVolume(), 0);
        assertTrue("playing from the seek", player.getCurrentPosition() >= 300);
        assertTrue(player.isPlaying());

        // From the 300 ms seek, 700 ms more reaches the 1000 ms end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(Engine.waitFor("playerCompleted(42)", 3000));

        player.close();
        // close releases the player, which leaves it in END.
        assertEquals(State.END, made[0].getState());
        assertFalse(player.isPlaying());
    }

    @Test
    public void videoPlaysThePathAndItsStartAndEndReachTheEngine() throws Exception {
        Launch.grantPermissions();
        Engine.clear();
        GameActivity game = Launch.launch().get();
        assertTrue(Engine.waitFor("init(", 5000));

        Intent intent = new Intent(game, VideoPlayerActivity.class).putExtra("VIDEO_PATH_STRING", "/sdcard/intro.mp4");
        VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.videoView));
        assertEquals("/sdcard/intro.mp4", view.getVideoPath());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

        // The listeners are called with a null player.
        view.getOnPreparedListener().onPrepared(null);
        assertTrue(Engine.calls().contains("event(" + GameService.EVENT_VIDEO_STARTED + ", )"));
        assertFalse(video.isFinishing());
        view.getOnCompletionListener().onCompletion(null);
        assertTrue(Engine.calls().contains("event(" + GameService.EVENT_VIDEO_ENDED + ", )"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoErrorClosesIt() {
        // The intent has no component and no engine start: an error alone must close the screen.
        Intent intent = new Intent().putExtra("VIDEO_PATH_STRING", "/sdcard/broken.mp4");
        VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(video.isFinishing());
    }

    @Test
    public void exitDialogShowsOnTheActivityAndItsButtonFinishesIt() {
        GameActivity game = Launch.launch().get();
        TapTapDialog dialog = new TapTapDialog(game);
        dialog.show();
        // The dialog is shown on the game activity itself.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(game.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
