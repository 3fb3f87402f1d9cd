/*
 * Saves progress and the sound setting through one Game's DataSource and checks that a second Game
 * reads them back. It then checks levels parsed from the level file.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldedex.bubblearchery.data.BubbleData;
import com.peldedex.bubblearchery.data.DataSource;
import com.peldedex.bubblearchery.data.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    @Test
    public void progressAndSoundAreReadBackAtTheNextStart() {
        Game game = new Game();
        DataSource data = game.renderer.dataSource;
        // A lower star count saved after a higher one does not replace it, and a lower last open
        // index does not lock levels again: level 0 keeps 2 stars and levels 0 to 2 stay open.
        data.saveLevelStar(0, 2);
        data.saveLevelStar(0, 1);
        data.saveLastOpenLevelIndex(2);
        data.saveLastOpenLevelIndex(1);
        data.setIsSoundOn(false);

        DataSource next = new Game().renderer.dataSource;
        assertEquals(2, next.levels.get(0).starCount);
        assertFalse(next.levels.get(1).isLocked);
        assertFalse(next.levels.get(2).isLocked);
        assertTrue(next.levels.get(3).isLocked);
        assertFalse(next.getIsSoundOn());
    }

    @Test
    public void theLevelFileYieldsItsLevelsInOrder() {
        // The checks cover the first, fourth, fifth and last of the 16 levels, showing they arrive
        // in file order.
        DataSource data = new Game().renderer.dataSource;
        assertEquals(16, data.levels.size());

        LevelData first = data.levels.get(0);
        assertEquals(3, first.arrowCount);
        assertEquals(3, first.successStars[2]);
        assertEquals(100f, first.bowData.x, 0f);
        assertEquals(1, first.bubbles.size());
        assertFalse(first.isLocked);

        LevelData fifth = data.levels.get(4);
        // Bubble 1 of level 4 moves at PI / 2 radians.
        assertEquals(BubbleData.TYPE_MOVING, fifth.bubbles.get(1).type);
        assertEquals(Math.PI / 2, fifth.bubbles.get(1).moveAngle, 0.001);
        assertEquals(150f, data.levels.get(3).pipes.get(0).length, 0f);
        assertEquals(3, data.levels.get(15).pipes.size());
    }
}
