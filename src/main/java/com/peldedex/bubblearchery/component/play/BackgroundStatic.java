/*
 * Wraps one Background quad that spans the 1024 by 512 play area from the origin with the play
 * screen background texture, and passes draw and destroy through to it.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.screen.Background;
import com.peldedex.bubblearchery.data.TextureSource;

/**
 * The play screen background over the whole game area.
 */
public class BackgroundStatic {
    private Background bg;

    public BackgroundStatic(GL2GameSurfaceRenderer renderer) {
        bg = new Background(renderer, new PointF(0, 0), new PointF(1024, 512),
                renderer.textureSource.playScreenTextures[TextureSource.PLAY_SCREEN_BG]);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        bg.draw(renderer);
    }

    public void destroy() {
        // This Background was built from a texture id rather than a drawable, so its destroy
        // deletes no texture.
        bg.destroy();
    }
}
