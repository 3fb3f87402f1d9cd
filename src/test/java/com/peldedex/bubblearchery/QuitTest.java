/*
 * Opens the quit popup by pressing device back on the start screen and checks both answers.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    @Test
    public void noReturnsAndYesLeavesAfterTheLeavingScreen() {
        Game game = new Game().back();
        assertEquals(Game.QUIT, game.popup());

        // (590, 310) answers no and returns to the start screen; (210, 310) answers yes.
        game.tap(590, 310).frames(1);
        assertEquals(Game.NO_POPUP, game.popup());
        assertEquals(Game.START, game.mainScreen());

        game.back().tap(210, 310).frames(1);
        assertEquals(Game.LEAVING, game.mainScreen());
        assertEquals(Game.NO_POPUP, game.popup());
        // The activity does not finish right away, only within 50 frames of the leaving screen.
        assertFalse(game.activity.isFinishing());
        game.frames(50);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void deviceBackOnTheQuitPopupLeavesToo() {
        // A second back() on the quit popup counts as yes.
        Game game = new Game().back().back();
        assertEquals(Game.LEAVING, game.mainScreen());
    }
}
