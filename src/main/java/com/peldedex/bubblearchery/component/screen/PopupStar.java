/*
 * Shows one 64x64 star whose texture, STAR_ON or STAR_OFF, is chosen once at construction; the
 * texture belongs to TextureSource, so there is no destroy.
 */
package com.peldedex.bubblearchery.component.screen;

import android.graphics.PointF;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.data.TextureSource;

/**
 * A gold or grey star on the win popup.
 */
public class PopupStar {
    private Background image;

    public PopupStar(GL2GameSurfaceRenderer renderer, PointF position, boolean isGold) {
        image = new Background(renderer, position, new PointF(64, 64),
                renderer.textureSource.levelTransitionPopupTextures[isGold ? TextureSource.STAR_ON : TextureSource.STAR_OFF]);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        image.draw(renderer);
    }
}
