/*
 * Drives the level selection screen through taps and drags in 800 by 480 game coordinates and
 * checks its thumbs, paging and exits. Every test first taps (400, 200) on the start screen to
 * reach LEVELS. Any progress is seeded through Game.saved() and committed before the Game is
 * built, so the new Game reads it when it starts.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.peldedex.bubblearchery.component.screen.LevelThumb;
import com.peldedex.bubblearchery.screen.LevelSelectionScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionTest {

    @Test
    public void playShowsThumbsFromSavedProgress() {
        // A last open index of 2 leaves thumbs 0 to 2 unlocked and thumb 3 onward locked, and the
        // level0 and level1 keys become the star counts of the data source's first two levels.
        Game.saved().putInt("lastOpenLevelIndex", 2).putInt("level0", 3).putInt("level1", 1).commit();
        Game game = new Game().tap(400, 200).frames(1);

        assertEquals(Game.LEVELS, game.mainScreen());
        List<LevelThumb> thumbs = Game.get(game.get("levelSelectionScreen"), "levelThumbs");
        assertEquals(16, thumbs.size());
        assertFalse(thumbs.get(2).getIsLocked());
        assertTrue(thumbs.get(3).getIsLocked());
        assertEquals(3, game.renderer.dataSource.levels.get(0).starCount);
        assertEquals(1, game.renderer.dataSource.levels.get(1).starCount);
    }

    @Test
    public void anUnlockedThumbOpensItsLevelAndALockedOneDoesNothing() {
        Game.saved().putInt("lastOpenLevelIndex", 1).commit();
        Game game = new Game().tap(400, 200).frames(1);

        // Thumbs in the top row sit 130 px apart from x = 140, so (400, 80) is thumb 2, locked
        // under a last open index of 1, and (270, 80) is thumb 1.
        game.tap(400, 80).frames(1);
        assertEquals(Game.LEVELS, game.mainScreen());

        game.tap(270, 80).frames(1);
        assertEquals(Game.PLAY, game.mainScreen());
        assertEquals(1, (int) game.get("levelIndex"));
    }

    @Test
    public void aDragPastFortyPixelsTurnsThePage() {
        Game game = new Game().tap(400, 200).frames(1);
        LevelSelectionScreen screen = game.get("levelSelectionScreen");

        // A 30 px drag stays under the 40 px threshold, and the next one, 100 px to the left,
        // moves to page 1.
        drag(game, 600, 570);
        assertEquals(0, (int) Game.get(screen, "pageIndex"));
        drag(game, 600, 500);
        assertEquals(1, (int) Game.get(screen, "pageIndex"));
        // Ten frames let the holder slide all the way to -720, one page to the left.
        game.frames(10);
        assertEquals(-720f, LevelSelectionScreen.thumbHolderPos.x, 0.01f);
        // A 100 px drag to the right returns to page 0 and stays on the level screen.
        drag(game, 300, 400);
        assertEquals(0, (int) Game.get(screen, "pageIndex"));
        assertEquals(Game.LEVELS, game.mainScreen());
    }

    /**
     * Each drag is a down, one move and an up along y = 450, then one frame so the screen handles
     * the gesture.
     */
    private void drag(Game game, float fromX, float toX) {
        game.touch(MotionEvent.ACTION_DOWN, fromX, 450);
        game.touch(MotionEvent.ACTION_MOVE, toX, 450);
        game.touch(MotionEvent.ACTION_UP, toX, 450);
        game.frames(1);
    }

    @Test
    public void backButtonOrDeviceBackReturnsToTheStartScreen() {
        Game game = new Game().tap(400, 200).frames(1);
        // (50, 440) is the back button; after that, back() on a freshly opened level screen also
        // returns to START.
        game.tap(50, 440).frames(1);
        assertEquals(Game.START, game.mainScreen());

        game.tap(400, 200).frames(1).back();
        assertEquals(Game.START, game.mainScreen());
    }
}
