/*
 * Drives the credits screen through the Game harness: automatic upward scrolling, wrapping at the
 * block's height, following a drag, and both ways back to the start screen.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.peldedex.bubblearchery.component.screen.CreditDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

    /**
     * From the start screen, taps at (390, 350) and then (400, 330), each followed by an extra
     * frame, reach the credits.
     */
    private Game credits() {
        return new Game().tap(390, 350).frames(1).tap(400, 330).frames(1);
    }

    @Test
    public void creditsScrollWrapAndFollowADrag() {
        Game game = credits();
        CreditDetails details = Game.get(game.get("creditScreen"), "creditDetails");

        float y = details.position.y;
        game.frames(3);
        assertTrue(details.position.y < y);

        // Minus the block height puts it fully above the screen; one frame wraps it to about 480,
        // the bottom of the 480 px surface.
        details.position.y = -details.height;
        game.frames(1);
        // A late frame adds catch-up updates, each scrolling one more pixel.
        assertEquals(480f, details.position.y, 5f);

        // A 50 px upward drag moves the block from 100 to exactly 50, so no automatic scroll is
        // added while the finger is down.
        details.position.y = 100;
        game.touch(MotionEvent.ACTION_DOWN, 400, 300);
        game.touch(MotionEvent.ACTION_MOVE, 400, 250);
        game.frames(2);
        assertEquals(50f, details.position.y, 0.01f);
        game.touch(MotionEvent.ACTION_UP, 400, 250);
    }

    @Test
    public void backButtonOrDeviceBackReturnsToStart() {
        Game game = credits();
        game.tap(50, 440).frames(1);
        assertEquals(Game.START, game.mainScreen());

        game = credits().back();
        assertEquals(Game.START, game.mainScreen());
    }
}
