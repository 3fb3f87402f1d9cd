/*
 * Draws one of two textures at one position depending on isOn, and flips isOn from the touch
 * points passed in. Callers read getIsStateChanged to react to a flip, then call update() to clear
 * it.
 */
package com.peldedex.bubblearchery.component.screen;

import android.graphics.PointF;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;

/**
 * A toggle: a release inside its area flips it and marks the state changed until update().
 */
public class OnOffButton {
    private InvisibleButton hitArea;
    private Background onImage;
    private Background offImage;
    private boolean isOn;
    private boolean isStateChanged = false;

    public OnOffButton(GL2GameSurfaceRenderer renderer, PointF position, PointF size, boolean isOn,
                       PointF textureSize, int onTexture, int offTexture) {
        this.isOn = isOn;
        hitArea = new InvisibleButton(position, size);
        onImage = new Background(renderer, position, textureSize, onTexture);
        offImage = new Background(renderer, position, textureSize, offTexture);
    }

    public void onTouchEvent(PointF point) {
        hitArea.onTouchEvent(point);
        if (hitArea.getIsTouched()) {
            // The hit flag is cleared at once, so a later point outside the area cannot find it
            // still set and flip the state again; each inside point flips exactly once.
            hitArea.update();
            isOn = !isOn;
            isStateChanged = true;
        }
    }

    public boolean getIsStateChanged() {
        return isStateChanged;
    }

    public boolean getIsOn() {
        return isOn;
    }

    public void update() {
        isStateChanged = false;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        (isOn ? onImage : offImage).draw(renderer);
    }

    /**
     * Both images were built from texture ids, so these calls delete no texture.
     */
    public void destroy() {
        onImage.destroy();
        offImage.destroy();
    }
}
