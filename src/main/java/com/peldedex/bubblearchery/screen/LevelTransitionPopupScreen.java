/*
 * Builds the popup for one of three kinds: succeeded, failed or paused. It layers a full-screen
 * cover texture, a panel, the level number and a kind-specific set of buttons and stars. The kind
 * given to the constructor decides which buttons exist, and update(), draw() and onTouchEvent()
 * each switch on it to use only those. onTouchEvent() hands ACTION_UP positions to the buttons.
 * The next update() turns a touched button into a one-call is...Clicked flag for the caller and
 * clears enabled, after which touches are ignored.
 */
package com.peldedex.bubblearchery.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.screen.Background;
import com.peldedex.bubblearchery.component.screen.InnockButton;
import com.peldedex.bubblearchery.component.screen.PopupLevelNum;
import com.peldedex.bubblearchery.component.screen.PopupStar;
import com.peldedex.bubblearchery.data.TextureSource;

/**
 * Contains level transition popup elements and related functionalities.
 */
public class LevelTransitionPopupScreen {
    private static final String TAG = "LevelTransitionPopup";
    /**
     * Any other value makes the constructor build no panel or buttons.
     */
    public static final int TYPE_FAILED = 2, TYPE_PAUSED = 3, TYPE_SUCCEEDED = 1;
    public int type;
    /**
     * The panel's top-left corner; buttons, stars and the level number use absolute screen
     * positions, not offsets from it.
     */
    private PointF position = new PointF(144, 105);
    /** Screen elements...*/
    private Background background;
    private Background trBackground;
    private InnockButton levelButton;
    private InnockButton restartButton;
    private InnockButton nextButton;
    private InnockButton playButton;
    private InnockButton helpButton;
    /**
     * Always three slots, filled only for the succeeded kind.
     */
    private PopupStar popupStars[] = new PopupStar[3];
    private PopupLevelNum popupLevelNum;

    /**
     * Each flag is reset at the start of every update() and is true only for the one call that
     * sees its button touched.
     */
    public boolean isLevelButtonClicked = false;
    public boolean isRestartButtonClicked = false;
    public boolean isNextButtonClicked = false;
    public boolean isPlayButtonClicked = false;
    public boolean isHelpButtonClicked = false;

    /**
     * Set true at the end of the constructor and cleared by update() after any button is touched;
     * once false, onTouchEvent() does nothing.
     */
    private boolean enabled = false;
    private GL2GameSurfaceRenderer renderer;

    public LevelTransitionPopupScreen(GL2GameSurfaceRenderer renderer, int type, int levelIndex, int stars) {
        this.renderer = renderer;
        this.type = type;

        // Set Background highlight.
        trBackground = new Background(renderer, new PointF(0, 0), new PointF(1024,512),
                renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);

        switch(type) {
            case TYPE_SUCCEEDED:
                background = new Background(renderer, position, new PointF(512,256),
                        renderer.textureSource.levelTransitionPopupTextures[TextureSource.LEVEL_TRANSITION_POPUP_COMPLETED_BG]);

                // # of stars.
                for(int i = 0; i < 3; i++) {
                    // The first stars entries are gold. With stars = 2, the stars at x = 330 and
                    // 400 are gold and the one at 470 is not; values above 3 give three gold
                    // stars, and 0 or less gives none.
                    boolean isGoldStar = i < stars;
                    popupStars[i] = new PopupStar(renderer, new PointF(330 + i * 70, 240), isGoldStar);
                }

                // A next button exists only when levelIndex is below the last index of the
                // renderer's level list. On the last level nextButton stays null, and the other
                // two buttons move to x = 300 and 435, the failed popup's layout.
                if(levelIndex < renderer.dataSource.levels.size() - 1) {
                    levelButton = new InnockButton(renderer, 170, 272, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN],
                            new RectF(0,0,70,70), new RectF(0,0,128,128));

                    restartButton = new InnockButton(renderer, 255, 272, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN],
                            new RectF(0,0,70,70), new RectF(0,0,128,128));
                    // there is a next level to go.
                    nextButton = new InnockButton(renderer, 528, 260, renderer.textureSource.commonTextures[TextureSource.NEXT_BTN],
                            new RectF(0,0,90,98), new RectF(0,0,128,128));
                } else {
                    levelButton = new InnockButton(renderer, 300, 272, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN],
                            new RectF(0,0,70,70), new RectF(0,0,128,128));

                    restartButton = new InnockButton(renderer, 435, 272, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN],
                            new RectF(0,0,70,70), new RectF(0,0,128,128));
                }
                break;
            case TYPE_FAILED:
                background = new Background(renderer, position, new PointF(512,256),
                        renderer.textureSource.levelTransitionPopupTextures[TextureSource.LEVEL_TRANSITION_POPUP_FAILED_BG]);

                levelButton = new InnockButton(renderer, 300, 272, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN],
                        new RectF(0,0,70,70), new RectF(0,0,128,128));

                restartButton = new InnockButton(renderer, 435, 272, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN],
                        new RectF(0,0,70,70), new RectF(0,0,128,128));
                break;
            case TYPE_PAUSED:
                background = new Background(renderer, position, new PointF(512,256),
                        renderer.textureSource.levelTransitionPopupTextures[TextureSource.LEVEL_TRANSITION_POPUP_PAUSED_BG]);

                levelButton = new InnockButton(renderer, 170, 272, renderer.textureSource.commonTextures[TextureSource.LEVEL_BTN],
                        new RectF(0,0,70,70), new RectF(0,0,128,128));

                restartButton = new InnockButton(renderer, 255, 272, renderer.textureSource.commonTextures[TextureSource.RESTART_BTN],
                        new RectF(0,0,70,70), new RectF(0,0,128,128));

               // The paused popup's play button takes the slot a succeeded popup uses for next.
               playButton = new InnockButton(renderer, 528, 260, renderer.textureSource.commonTextures[TextureSource.PLAY_BTN],
                        new RectF(0,0,90,98), new RectF(0,0,128,128));
                break;
            default:
                break;
        }

        // Built for every kind, so draw() and destroy() use it without a type check.
        popupLevelNum = new PopupLevelNum(renderer, new PointF(161, 117), levelIndex);
        this.enabled = true;
    }

    public int getType() {
        return type;
    }

    public void update() {
        // Resetting every flag first makes each one last a single update().
        isLevelButtonClicked = false;
        isRestartButtonClicked = false;
        isNextButtonClicked = false;
        isPlayButtonClicked = false;
        isHelpButtonClicked = false;

        switch (type) {
            case TYPE_SUCCEEDED:
                // Checked in the order level, restart, next, so at most one flag is raised per
                // call even if several buttons report a touch.
                if(levelButton.getIsTouched()) {
                    isLevelButtonClicked = true;
                    enabled = false;
                } else if(restartButton.getIsTouched()) {
                    isRestartButtonClicked = true;
                    enabled = false;
                } else if(nextButton != null && nextButton.getIsTouched()) {
                    isNextButtonClicked = true;
                    enabled = false;
                }

                // Every button of this kind is updated on each call, not only the touched one.
                levelButton.update();
                restartButton.update();
                if(nextButton != null)
                    nextButton.update();
                break;
            case TYPE_FAILED:
                if(levelButton.getIsTouched()) {
                    isLevelButtonClicked = true;
                    enabled = false;
                } else if(restartButton.getIsTouched()) {
                    isRestartButtonClicked = true;
                    enabled = false;
                }

                levelButton.update();
                restartButton.update();
                break;
            case TYPE_PAUSED:
                if(levelButton.getIsTouched()) {
                    isLevelButtonClicked = true;
                    enabled = false;
                } else if(restartButton.getIsTouched()) {
                    isRestartButtonClicked = true;
                    enabled = false;
                } else if(playButton.getIsTouched()) {
                    isPlayButtonClicked = true;
                    enabled = false;
                }

                levelButton.update();
                restartButton.update();
                playButton.update();
                break;

        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        // Binds texture unit 0 and resets the alpha uniform to fully opaque before drawing, so
        // values set elsewhere do not carry over.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);
        // Draw the transparent background.
        trBackground.draw(renderer);
        // Drawn after the cover and before the level number and buttons, which are layered on top
        // of it.
        background.draw(renderer);
        popupLevelNum.draw(renderer);

        switch (type) {
            case TYPE_SUCCEEDED:
                // Stars are drawn only for the succeeded kind, the only kind that creates them.
                for (int i = 0; i < 3; i++)
                    popupStars[i].draw(renderer);
                restartButton.draw(renderer);
                levelButton.draw(renderer);
                if(nextButton != null)
                    nextButton.draw(renderer);
                break;
            case TYPE_FAILED:
                restartButton.draw(renderer);
                levelButton.draw(renderer);
                break;
            case TYPE_PAUSED:
                levelButton.draw(renderer);
                restartButton.draw(renderer);
                playButton.draw(renderer);
                break;
        }
    }

    /* Touch Event Handlers. */
    public void onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            // Handles only an action exactly equal to ACTION_UP and takes the first pointer's
            // position; every other action, including ACTION_POINTER_UP, is ignored.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                PointF pos = renderer.getScaledTouchLocation(
                        event.getX(), event.getY());

                switch (type) {
                    case TYPE_SUCCEEDED:
                        // Every button of this kind gets the same position and decides on its own
                        // whether it was hit; update() reads the result on its next call.
                        restartButton.onTouchEvent(event.getAction(), pos);
                        levelButton.onTouchEvent(event.getAction(), pos);
                        if(nextButton != null)
                            nextButton.onTouchEvent(event.getAction(), pos);
                        break;
                    case TYPE_FAILED:
                        restartButton.onTouchEvent(event.getAction(), pos);
                        levelButton.onTouchEvent(event.getAction(), pos);
                        break;
                    case TYPE_PAUSED:
                        levelButton.onTouchEvent(event.getAction(), pos);
                        restartButton.onTouchEvent(event.getAction(), pos);
                        playButton.onTouchEvent(event.getAction(), pos);
                        break;
                }
            }
        }
    }

    /**
     * Frees the cover, the panel and the level number.
     */
    public void destroy() {
        trBackground.destroy();
        background.destroy();
        popupLevelNum.destroy();
    }
}
