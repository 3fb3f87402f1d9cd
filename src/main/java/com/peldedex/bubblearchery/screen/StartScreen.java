/*
 * Shows the start screen background with two invisible hit areas, play and settings. Touches are
 * hit-tested only on ACTION_UP while enabled. update turns them into flags that hold for one
 * update, and a press sets enabled false, so no more touches are taken while it stays false.
 */
package com.peldedex.bubblearchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.screen.Background;
import com.peldedex.bubblearchery.component.screen.InvisibleButton;
import com.peldedex.bubblearchery.component.screen.OnOffButton;
import com.peldedex.bubblearchery.data.TextureSource;

public class StartScreen {
    //for debug
    private static final String TAG = "StartScreen";

    private Background bg;
    private GL2GameSurfaceRenderer renderer;

    private InvisibleButton playButton;
    private InvisibleButton settingsButton;

    private OnOffButton soundButton;

    /**
     * Cleared at the start of every update, so the caller must read them right after the update
     * that set them.
     */
    public boolean isPlayButtonPressed = false;
    public boolean isSettingsButtonPressed = false;

    /**
     * Starts true, and no step in the constructor changes it.
     */
    public boolean enabled = true;

    public StartScreen(GL2GameSurfaceRenderer _renderer) {

        renderer = _renderer;

        bg = new Background(_renderer, new PointF(0, 0), new PointF(1024, 512), _renderer.textureSource.startScreenTextures[TextureSource.START_SCREEN_BG]);

        // Hit areas given by top-left point and size; draw shows only the background, so these
        // draw nothing.
        playButton = new InvisibleButton(new PointF(325, 149), new PointF(135, 135));
        settingsButton = new InvisibleButton(new PointF(342, 302), new PointF(100, 100));
    }

    public void update() {

        isPlayButtonPressed = false;
        isSettingsButtonPressed = false;

        if (playButton.getIsTouched()) {
            isPlayButtonPressed = true;

            enabled = false;
            playButton.update();

        }
        // Checked on its own rather than with else, so if both areas recorded a touch, both flags
        // are set in the same update.
        if (settingsButton.getIsTouched()) {

            isSettingsButtonPressed = true;

            enabled = false;
            settingsButton.update();
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        bg.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF tPointF = renderer.getScaledTouchLocation(event.getX(), event.getY());

                playButton.onTouchEvent(tPointF);

                settingsButton.onTouchEvent(tPointF);
            }
        }
    }

    public void destroy() {
        bg.destroy();
    }
}
