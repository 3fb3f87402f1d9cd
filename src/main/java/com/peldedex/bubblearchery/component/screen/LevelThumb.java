/*
 * Draws one level's thumb from shared TextureSource textures: a 128x128 background, the level
 * number, and either a lock or a row of three stars lit up to the level's starCount. Hit testing
 * goes through an InvisibleButton that holds the same position object. Drawing adds
 * LevelSelectionScreen.thumbHolderPos to that position, so moving the holder moves the picture
 * without touching the hit area.
 */
package com.peldedex.bubblearchery.component.screen;

import android.graphics.PointF;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.data.LevelData;
import com.peldedex.bubblearchery.data.TextureSource;
import com.peldedex.bubblearchery.screen.LevelSelectionScreen;

/**
 * One level's thumb. Its position, and the points its onTouchEvent gets, are relative to
 * LevelSelectionScreen.thumbHolderPos.
 */
public class LevelThumb {
    /**
     * The 120 px touch square starts at the thumb's top-left corner, so it leaves the last 8 px of
     * the 128 px background on each axis outside it.
     */
    private static final float TOUCH_SIZE = 120f;

    private PointF position;
    private LevelData levelData;
    private InvisibleButton hitArea;
    private Background thumbBg;
    private Background number;
    private Background lock;
    private Background[] stars = new Background[3];

    public LevelThumb(GL2GameSurfaceRenderer renderer, PointF position, LevelData levelData, int index) {
        this.position = position;
        this.levelData = levelData;
        // The hit area keeps this same PointF, so anything that changes this thumb's position also
        // moves its touch area.
        hitArea = new InvisibleButton(position, new PointF(TOUCH_SIZE, TOUCH_SIZE));

        int[] textures = renderer.textureSource.levelScreenTextures;
        thumbBg = new Background(renderer, new PointF(), new PointF(128, 128), textures[TextureSource.LEVEL_THUMB_BG]);
        number = new Background(renderer, new PointF(), new PointF(64, 64), renderer.textureSource.levelNumTextures[index]);
        lock = new Background(renderer, new PointF(), new PointF(32, 32), textures[TextureSource.LEVEL_THUMB_LOCK]);
        for (int i = 0; i < 3; i++) {
            // Star textures are chosen once here: with starCount 2, stars 0 and 1 get the on
            // texture and star 2 the off one, and draw never rechooses them.
            int star = i < levelData.starCount ? TextureSource.LEVEL_THUMB_ON_STAR : TextureSource.LEVEL_THUMB_OFF_STAR;
            stars[i] = new Background(renderer, new PointF(), new PointF(32, 32), textures[star]);
        }
    }

    public PointF getPosition() {
        return position;
    }

    public boolean getIsLocked() {
        return levelData.isLocked;
    }

    public boolean getIsTouched() {
        return hitArea.getIsTouched();
    }

    public void onTouchEvent(PointF point) {
        hitArea.onTouchEvent(point);
    }

    public void update() {
        hitArea.update();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        float x = LevelSelectionScreen.thumbHolderPos.x + position.x;
        float y = LevelSelectionScreen.thumbHolderPos.y + position.y;
        drawAt(renderer, thumbBg, x, y);
        // The 64 px number sits 28 px in and 8 px down and ends at y + 72, so the lock or star row
        // at y + 80 lies below it.
        drawAt(renderer, number, x + 28, y + 8);
        if (levelData.isLocked) {
            drawAt(renderer, lock, x + 44, y + 80);
        } else {
            // Three 32 px stars at x + 10, x + 44 and x + 78, a 34 px step that leaves 2 px gaps;
            // the lock uses x + 44, the middle star's slot.
            for (int i = 0; i < 3; i++)
                drawAt(renderer, stars[i], x + 10 + i * 34, y + 80);
        }
    }

    /**
     * Background.draw translates by its position field on each call, so one quad can be drawn at
     * any spot by setting that field just before drawing.
     */
    private void drawAt(GL2GameSurfaceRenderer renderer, Background image, float x, float y) {
        image.position.set(x, y);
        image.draw(renderer);
    }

    /**
     * Every image here uses a TextureSource id, so nothing is deleted.
     */
    public void destroy() {
    }
}
