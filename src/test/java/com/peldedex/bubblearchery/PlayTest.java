/*
 * Plays levels through Game.playLevel and shoot and checks hits, misses, sounds, the result popup
 * and how the bow answers presses. shoot(0) sends an arrow into level 0's bubble and shoot(40)
 * misses it; played() tells whether a raw sound resource was started. Levels after 0 are unlocked
 * first by saving lastOpenLevelIndex.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.peldedex.bubblearchery.component.play.Arrow;
import com.peldedex.bubblearchery.component.play.Bow;
import com.peldedex.bubblearchery.component.play.Bubble;
import com.peldedex.bubblearchery.component.play.Pipe;
import com.peldedex.bubblearchery.data.PipeData;
import com.peldedex.bubblearchery.screen.LevelTransitionPopupScreen;
import com.peldedex.bubblearchery.screen.PlayScreen;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void anArrowInLineWithTheBubblePopsItAndWins() {
        Game game = new Game().playLevel(0);
        assertEquals(Game.PLAY, game.mainScreen());

        game.shoot(0);

        assertTrue(game.played(R.raw.arrow_shoot));
        assertTrue(game.played(R.raw.bubble_pop));
        assertEquals(PlayScreen.LEVEL_FINISH_STATUS_SUCCESS, game.play().levelFinishStatus);
        // Winning with the first arrow gives 3 stars and a succeeded transition popup.
        assertEquals(3, game.play().successStar);
        assertEquals(LevelTransitionPopupScreen.TYPE_SUCCEEDED, game.transition().type);

        // A reset arrow is back on the bow and can still be drawn.
        Arrow arrow = Game.get(game.play(), "arrow");
        arrow.reset(Game.get(game.play(), "box2Dworld"));
        arrow.draw(game.renderer);
        assertEquals(Arrow.STATUS_ON_BOW, arrow.status);
    }

    @Test
    public void aMissLeavesTheNextArrowThenTheLastMissLoses() {
        Game game = new Game().playLevel(0);
        // Level 0 holds three arrows: one on the bow and two on the board of arrows in hand.
        List<?> board = Game.get(Game.get(game.play(), "arrowInHandBoard"), "arrowsInHand");
        assertEquals(2, board.size());

        // A miss takes the next arrow off the board, and the level keeps running.
        game.shoot(40);
        assertEquals(PlayScreen.LEVEL_STATUS_RUNNING, game.play().levelStatus);
        assertEquals(1, board.size());

        // The second and third misses use up the arrows, so the level fails without any pop.
        game.shoot(40).shoot(40);
        assertEquals(PlayScreen.LEVEL_FINISH_STATUS_FAILED, game.play().levelFinishStatus);
        assertFalse(game.played(R.raw.bubble_pop));
    }

    @Test
    public void aPipeHitPlaysGlass() {
        Game.saved().putInt("lastOpenLevelIndex", 3).commit();
        Game game = new Game().playLevel(3);

        // shoot(10) in level 3 hits its 150 px pipe.
        game.shoot(10);

        assertTrue(game.played(R.raw.glass_hit));

        // A pipe turned by 90 degrees lies where draw() turns its quad: from (300, 200) to the left.
        Pipe pipe = new Pipe(game.renderer, Game.get(game.play(), "box2Dworld"), new PipeData(0, 300, 200, 150, 90));
        Fixture box = Game.<Body>get(pipe, "b2Body").getFixtureList();
        // Pixel points divided by 30 give world coordinates: (225, 220) lies midway along the pipe
        // running left and 20 px below its axis, while (320, 275), below and right of the anchor,
        // falls outside.
        assertTrue(box.testPoint(new Vec2((300 - 75) / 30f, (200 + 20) / 30f)));
        assertFalse(box.testPoint(new Vec2((300 + 20) / 30f, (200 + 75) / 30f)));
    }

    @Test
    public void aMovingBubbleStartsAfterFiftyUpdatesAndLosesWhenItLeaves() {
        Game.saved().putInt("lastOpenLevelIndex", 4).commit();
        Game game = new Game().playLevel(4);
        // Bubble 1 of level 4 is the moving one.
        List<Bubble> bubbles = Game.get(game.play(), "bubbles");
        Bubble moving = bubbles.get(1);

        // It is still after 10 updates and moving once 60 have run, past the 50-update wait.
        game.frames(10);
        assertFalse(moving.isMoving);
        game.frames(50);
        assertTrue(moving.isMoving);
        // Up to 400 more frames let the bubble leave, and the loop stops as soon as the level is
        // no longer running.
        for (int i = 0; i < 400 && game.play().levelStatus == PlayScreen.LEVEL_STATUS_RUNNING; i++)
            game.frames(1);

        assertEquals(PlayScreen.LEVEL_FINISH_STATUS_FAILED, game.play().levelFinishStatus);
        assertEquals(LevelTransitionPopupScreen.TYPE_FAILED, game.transition().type);
    }

    @Test
    public void theBowTurnsWithinItsLimitsAndStretchesUpToFortyFive() {
        Game game = new Game().playLevel(0);
        Bow bow = Game.get(game.play(), "bow");

        // A press further than 120 px from the bow (100, 240) does not take hold.
        game.touch(MotionEvent.ACTION_DOWN, 100, 380);
        game.frames(1);
        assertFalse(bow.stretchable);

        // Each pull is a press and a frame with no release, so the bow keeps its hold from one
        // pull to the next. The press at (50, 160) is 94 px from the bow and the force stops at
        // 45. That pull and the one from (150, 320) put the angle on its limits of 40 and 270
        // degrees.
        pull(game, 50, 160);
        assertEquals(40f, Math.toDegrees(bow.angleRadian), 0.01f);
        assertEquals(45f, bow.force, 0.01f);
        pull(game, 150, 320);
        assertEquals(270f, Math.toDegrees(bow.angleRadian), 0.01f);
        // A press 20 px from the bow gives no force, and one 50 px away gives 22.
        pull(game, 80, 240);
        assertEquals(0f, bow.force, 0.01f);
        pull(game, 50, 240);
        assertEquals(22f, bow.force, 0.01f);
        assertTrue(bow.stretchable);
    }

    private void pull(Game game, float x, float y) {
        game.touch(MotionEvent.ACTION_DOWN, x, y);
        game.frames(1);
    }
}
