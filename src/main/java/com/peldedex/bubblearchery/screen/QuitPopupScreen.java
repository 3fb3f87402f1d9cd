/*
 * Shows a yes/no quit confirmation over a full-screen translucent cover. Touches are hit-tested
 * only on ACTION_UP against two invisible rectangles. update turns a recorded touch into a flag
 * that lasts one update for the caller to read, and after either answer the popup stops taking
 * touches.
 */
package com.peldedex.bubblearchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.screen.Background;
import com.peldedex.bubblearchery.component.screen.InvisibleButton;
import com.peldedex.bubblearchery.data.TextureSource;

public class QuitPopupScreen {
    //for debug
    private static final String TAG = "QuitPopupScreen";

    private Background background;
    private Background trBackground;
    private GL2GameSurfaceRenderer renderer;

    private InvisibleButton yesButton;
    private InvisibleButton noButton;

    /**
     * True only for the update in which the matching button was touched; update clears both first.
     */
    public boolean isYesButtonClicked;
    public boolean isNoButtonClicked;
    public boolean enabled = false;

    public QuitPopupScreen(GL2GameSurfaceRenderer _renderer) {
        isYesButtonClicked = false;
        isNoButtonClicked = false;

        renderer = _renderer;

        //create transparent black background
        trBackground = new Background(_renderer, new PointF(0, 0), new PointF(1024, 512), _renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
        //create background
        background = new Background(_renderer, new PointF(144, 124), new PointF(512, 256), _renderer.textureSource.quitPopupTextures[TextureSource.QUIT_POPUP_BG]);

        // Hit areas only, each given by top-left point and size; nothing is drawn for them, so the
        // look comes from the two backgrounds.
        yesButton = new InvisibleButton(new PointF(178, 277), new PointF(70, 70));
        noButton = new InvisibleButton(new PointF(557, 277), new PointF(70, 70));

        enabled = true;
    }

    public void update() {

        isYesButtonClicked = false;
        isNoButtonClicked = false;

        if (yesButton.getIsTouched()) {
            isYesButtonClicked = true;

            // Disabling here blocks further touches, so no second answer can arrive after the
            // first.
            enabled = false;
            yesButton.update();
        }
        if (noButton.getIsTouched()) {
            isNoButtonClicked = true;

            enabled = false;
            noButton.update();
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        // The cover goes first so the popup background is drawn over it.
        trBackground.draw(renderer);
        background.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {
        if (enabled) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF tPointF = renderer.getScaledTouchLocation(event.getX(), event.getY());

                yesButton.onTouchEvent(tPointF);
                noButton.onTouchEvent(tPointF);
            }
        }
    }

    public void destroy() {
        trBackground.destroy();
        background.destroy();
    }
}
