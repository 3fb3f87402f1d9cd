/*
 * Checks what starting the game sets up and how the renderer letterboxes the 800 by 480 play area
 * into the surface and maps touches back. It also checks frame pacing and the exit when the
 * activity is built without OpenGL ES 2. The first three tests go through Game, and the last
 * builds GameActivity directly.
 */
package com.peldedex.bubblearchery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.peldedex.bubblearchery.data.TextureSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {

    @Test
    public void startsToTheStartScreen() {
        Game game = new Game();

        // The window runs fullscreen, an interstitial ad is loaded, a receiver listens for
        // connectivity changes, and the shader program and textures have nonzero GL ids.
        assertTrue((game.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(game.activity.isInterstitialAdLoaded());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertNotEquals(0, game.renderer.iProgId);
        TextureSource textures = game.renderer.textureSource;
        assertNotEquals(0, textures.commonTextures[TextureSource.OBJECT_SOUND_SMALL_BTN_OFF]);
        // The level number textures reach at least index 20.
        assertNotEquals(0, textures.levelNumTextures[20]);
        assertEquals(Game.START, game.mainScreen());
        int startBackground = textures.startScreenTextures[TextureSource.START_SCREEN_BG];

        game.tap(400, 200).frames(1);
        assertEquals(Game.LEVELS, game.mainScreen());
        // Leaving the start screen frees its background rather than loading another.
        assertEquals(startBackground, textures.startScreenTextures[TextureSource.START_SCREEN_BG]);
    }

    @Test
    public void letterboxesTheGameAreaAndMapsTouchesBack() {
        Game game = new Game();

        // At 1920 by 1080 the scale is 1080 / 480 = 2.25, so the 800 px width becomes 1800 and
        // leaves (1920 - 1800) / 2 = 60 px on each side. The centre (960, 540) then maps to ((960
        // - 60) / 2.25, 540 / 2.25) = (400, 240).
        game.renderer.onSurfaceChanged(null, 1920, 1080);
        assertEquals(2.25f, (float) game.get("projectionScale"), 0.001f);
        assertEquals(60, (int) game.get("projectedScreenX"));
        assertEquals(0, (int) game.get("projectedScreenY"));
        PointF center = game.renderer.getScaledTouchLocation(960, 540);
        assertEquals(400f, center.x, 0.01f);
        assertEquals(240f, center.y, 0.01f);

        // At 1024 by 768 the scale is 1024 / 800 = 1.28, so the height becomes 614.4, and (768 -
        // 614.4) / 2 = 76.8 is cut to 76 px above.
        game.renderer.onSurfaceChanged(null, 1024, 768);
        assertEquals(1.28f, (float) game.get("projectionScale"), 0.001f);
        assertEquals(0, (int) game.get("projectedScreenX"));
        assertEquals(76, (int) game.get("projectedScreenY"));
        // The play area's centre in device pixels reaches the play button.
        game.tap(392 * 1.28f, 216 * 1.28f + 76).frames(1);
        assertEquals(Game.LEVELS, game.mainScreen());
    }

    @Test
    public void framesArePacedAtFiftyPerSecond() {
        Game game = new Game();
        long begin = System.currentTimeMillis();
        // Ten frames at 20 ms each make 200 ms, and the check allows 190 ms.
        game.frames(10);
        assertTrue(System.currentTimeMillis() - begin >= 190);
    }

    @Test
    public void withoutGles2TheActivityFinishes() {
        // Built directly rather than through Game, the activity is already finishing once create()
        // returns, and its surface view has no renderer.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();

        assertTrue(activity.isFinishing());
        assertNull(((GameSurfaceView) activity.findViewById(R.id.gameScreen)).getRenderer());
    }
}
