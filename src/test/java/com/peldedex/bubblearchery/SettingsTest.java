/*
 * Opens the settings popup by tapping (390, 350) on the start screen and tries its sound toggle,
 * close button, privacy policy link and about button.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theSoundToggleIsSavedAndCloseReturnsToStart() {
        Game game = new Game().tap(390, 350).frames(1);
        assertEquals(Game.SETTINGS, game.popup());

        // (480, 210) turns sound off, and the choice is stored as isSoundOn in the savedPref
        // preferences, which a new Game reads.
        game.tap(480, 210).frames(1);
        SharedPreferences prefs = game.activity.getSharedPreferences("savedPref", 0);
        assertFalse(prefs.getBoolean("isSoundOn", true));
        assertFalse(new Game().renderer.dataSource.getIsSoundOn());

        // (595, 373) closes the popup, and so does the device back button.
        game.tap(595, 373).frames(1);
        assertEquals(Game.NO_POPUP, game.popup());
        assertEquals(Game.START, game.mainScreen());
        game.tap(390, 350).frames(1).back();
        assertEquals(Game.NO_POPUP, game.popup());
    }

    @Test
    public void privacyPolicyOpensABrowserAndStaysWithoutOne() {
        Game game = new Game().tap(390, 350).frames(1);

        game.tap(400, 280).frames(1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game.activity).getNextStartedActivity().getAction());

        // With activity checking on, Robolectric starts no intent that has no matching activity,
        // so the second tap starts nothing and the popup stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        game.tap(400, 280).frames(1);
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertEquals(Game.SETTINGS, game.popup());
    }

    @Test
    public void aboutOpensTheCredits() {
        Game game = new Game().tap(390, 350).frames(1);
        // (400, 330) is the about button, which leaves the popup for the credits screen.
        game.tap(400, 330).frames(1);
        assertEquals(Game.CREDIT, game.mainScreen());
        assertEquals(Game.NO_POPUP, game.popup());
    }
}
