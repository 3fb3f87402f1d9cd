/*
 * Draws the 64x64 number texture for levelIndex at a fixed position; levelIndex indexes
 * levelNumTextures directly, so it must lie inside that array.
 */
package com.peldedex.bubblearchery.component.screen;

import android.graphics.PointF;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;

/**
 * The level's number image on a level transition popup.
 */
public class PopupLevelNum {
    private Background image;

    public PopupLevelNum(GL2GameSurfaceRenderer renderer, PointF position, int levelIndex) {
        image = new Background(renderer, position, new PointF(64, 64),
                renderer.textureSource.levelNumTextures[levelIndex]);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        image.draw(renderer);
    }

    public void destroy() {
        image.destroy();
    }
}
