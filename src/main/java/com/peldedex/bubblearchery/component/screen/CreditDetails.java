/*
 * Draws the credits block as three Background quads, a 512x128 logo and two 512x64 name images,
 * and restacks them from position on every draw, so changing position alone moves the whole block.
 */
package com.peldedex.bubblearchery.component.screen;

import android.graphics.PointF;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.data.TextureSource;

/**
 * The credit logo and the two name images stacked from position. CreditScreen scrolls position
 * and wraps it by height.
 */
public class CreditDetails {
    /**
     * Y offsets from position for the logo and the two names: the logo ends at 128, so the first
     * name starts 32 px below it and the second 32 px below the first.
     */
    private static final float[] OFFSETS = {0, 160, 256};

    public PointF position;
    public float height = 320;
    private Background[] images = new Background[3];

    public CreditDetails(GL2GameSurfaceRenderer renderer, PointF position) {
        this.position = position;
        int[] textures = renderer.textureSource.creditScreenTextures;
        images[0] = new Background(renderer, new PointF(), new PointF(512, 128), textures[TextureSource.CREDIT_LOGO]);
        images[1] = new Background(renderer, new PointF(), new PointF(512, 64), textures[TextureSource.CREDIT_NAME_1]);
        images[2] = new Background(renderer, new PointF(), new PointF(512, 64), textures[TextureSource.CREDIT_NAME_2]);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        for (int i = 0; i < images.length; i++) {
            images[i].position.set(position.x, position.y + OFFSETS[i]);
            images[i].draw(renderer);
        }
    }

    /**
     * All three images use TextureSource ids, so there is no texture here to delete.
     */
    public void destroy() {
    }
}
