/*
 * Plays level 0 through the Game harness to check the end of a level: saved stars and the next
 * level unlocked after a win, moving to the next level from the popup, no next button for the last
 * level, the buttons of the failed and paused popups, and pausing when the activity pauses.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.peldedex.bubblearchery.data.DataSource;
import com.peldedex.bubblearchery.screen.LevelTransitionPopupScreen;
import com.peldedex.bubblearchery.screen.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

    @Test
    public void aWinSavesStarsUnlocksTheNextLevelAndNextLoadsIt() {
        Game game = new Game().playLevel(0);
        // A miss at 40 degrees followed by a hit at 0 wins on the second shot, which earns 2
        // stars.
        game.shoot(40).shoot(0);

        assertEquals(2, game.play().successStar);
        assertTrue(game.played(R.raw.level_completed));
        // A fresh DataSource reads back the saved progress, so the stars and the unlock must have
        // reached storage, not only memory.
        DataSource saved = new DataSource(game.activity);
        assertEquals(2, saved.levels.get(0).starCount);
        assertFalse(saved.levels.get(1).isLocked);
        assertNotNull(Game.get(game.transition(), "nextButton"));

        // (570, 300) is the win popup's next button; the play screen must then hold the renderer's
        // own level 1 object, checked by identity.
        game.tap(570, 300).frames(1);
        assertEquals(Game.NO_POPUP, game.popup());
        assertSame(game.renderer.dataSource.levels.get(1), Game.get(game.play(), "level"));
        assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.play().levelStatus);
    }

    @Test
    public void theLastLevelsWinPopupHasNoNext() {
        Game game = new Game();
        // The popup is built directly instead of playing up to it; with 15 as its second argument
        // it must create no next button.
        LevelTransitionPopupScreen popup = new LevelTransitionPopupScreen(game.renderer, 1, 15, 3);
        assertNull(Game.get(popup, "nextButton"));
    }

    @Test
    public void aLossOffersRestartAndLevel() {
        Game game = new Game().playLevel(0);
        // Three misses at 40 degrees end level 0 as failed.
        game.shoot(40).shoot(40).shoot(40);
        assertEquals(LevelTransitionPopupScreen.TYPE_FAILED, game.transition().type);
        assertTrue(game.played(R.raw.level_lost));

        // (470, 305) restarts the level: it runs again with the shot count back at 0.
        game.tap(470, 305).frames(1);
        assertEquals(Game.NO_POPUP, game.popup());
        assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.play().levelStatus);
        assertEquals(0, (int) Game.get(game.play(), "arrowShootedCount"));

        // After failing again, (335, 305) leaves for level selection with no popup left open.
        game.shoot(40).shoot(40).shoot(40).tap(335, 305).frames(1);
        assertEquals(Game.LEVELS, game.mainScreen());
        assertEquals(Game.NO_POPUP, game.popup());
    }

    @Test
    public void pauseOffersPlayRestartAndLevel() {
        Game game = new Game().playLevel(0);

        game.tap(750, 40).frames(1);
        assertEquals(LevelTransitionPopupScreen.TYPE_PAUSED, game.transition().type);
        game.tap(570, 300).frames(1);
        assertEquals(Game.NO_POPUP, game.popup());
        assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.play().levelStatus);

        // Device back during play pauses again, and (290, 305) returns to running with level 0's
        // one bubble in place.
        game.back();
        assertEquals(LevelTransitionPopupScreen.TYPE_PAUSED, game.transition().type);
        game.tap(290, 305).frames(1);
        assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.play().levelStatus);
        assertEquals(1, ((List<?>) Game.get(game.play(), "bubbles")).size());

        // Pausing the activity makes the next frame show the paused popup; device back from that
        // popup then returns to level selection.
        game.controller.pause();
        game.frames(1);
        assertEquals(LevelTransitionPopupScreen.TYPE_PAUSED, game.transition().type);
        game.back();
        assertEquals(Game.LEVELS, game.mainScreen());
        assertEquals(Game.NO_POPUP, game.popup());
    }
}
