/*
 * Checks background music and sound effects against the activity lifecycle and the sound setting.
 * music() reads the soundManager's mediaPlayer, which is null whenever no music is set up.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private MediaPlayer music(Game game) {
        return Game.get(game.renderer.soundManager, "mediaPlayer");
    }

    @Test
    public void musicLoopsFromResumeStopsOnPauseAndFollowsTheToggle() {
        Game game = new Game();
        MediaPlayer player = music(game);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        // Pausing drops the player; after resume, one frame passes before it plays again.
        game.controller.pause();
        assertNull(music(game));
        game.controller.resume();
        game.frames(1);
        assertTrue(music(game).isPlaying());

        // Turning sound off in settings drops the player, and turning it back on starts a new one.
        game.tap(390, 350).frames(1).tap(480, 210).frames(1);
        assertNull(music(game));
        game.tap(480, 210).frames(1);
        assertTrue(music(game).isPlaying());
    }

    @Test
    public void nothingPlaysWithSoundOff() {
        // With sound saved as off before start, no player exists and shooting plays no effects.
        Game.saved().putBoolean("isSoundOn", false).commit();
        Game game = new Game();
        assertNull(music(game));

        game.playLevel(0).shoot(0);
        assertFalse(game.played(R.raw.arrow_shoot));
        assertFalse(game.played(R.raw.bubble_pop));
    }
}
