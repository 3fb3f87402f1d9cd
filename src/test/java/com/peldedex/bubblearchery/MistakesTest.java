/*
 * Taps spots that hold no button on each screen and popup and checks that nothing changes. The
 * route runs through the start screen, the settings popup, the quit popup, level selection and a
 * running level. It uses back() to close settings and to open the quit popup, which a tap at (590,
 * 310) dismisses.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.peldedex.bubblearchery.component.play.Arrow;
import com.peldedex.bubblearchery.screen.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MistakesTest {

    @Test
    public void aTapOutsideEveryButtonDoesNothing() {
        Game game = new Game().tap(700, 60).frames(1);
        assertEquals(Game.START, game.mainScreen());
        assertEquals(Game.NO_POPUP, game.popup());

        // The settings popup stays open; the first back() closes it and the second opens the quit
        // popup.
        game.tap(390, 350).frames(1).tap(700, 60).frames(1);
        assertEquals(Game.SETTINGS, game.popup());
        game.back().back().tap(700, 60).frames(1);
        assertEquals(Game.QUIT, game.popup());
        game.tap(590, 310).frames(1);

        game.tap(400, 200).frames(1).tap(400, 440).frames(1);
        assertEquals(Game.LEVELS, game.mainScreen());

        // (140, 80) opens level 0, where a tap at (500, 420) leaves the arrow on the bow.
        game.tap(140, 80).frames(1).tap(500, 420).frames(1);
        assertEquals(Arrow.STATUS_ON_BOW, ((Arrow) Game.get(game.play(), "arrow")).status);
        // A button counts only a release inside it.
        game.touch(MotionEvent.ACTION_DOWN, 750, 40);
        game.frames(1);
        assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.play().levelStatus);

        // back() during play pauses the level and shows the transition popup, which a tap at (700,
        // 60) does not close; no entry has been logged under the TextureSource tag along the whole
        // route.
        game.back().tap(700, 60).frames(1);
        assertEquals(Game.TRANSITION, game.popup());
        assertEquals(PlayScreen.LEVEL_STATUS_PAUSED, game.play().levelStatus);
        assertTrue(ShadowLog.getLogsForTag("TextureSource").isEmpty());
    }
}
