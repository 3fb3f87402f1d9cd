package com.peldedex.bubblearchery.component.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;

/**
 * A drawn button at (x, y). touchArea is the pressable part and drawArea the texture quad, both
 * relative to (x, y). A press counts on release inside the touch area.
 */
public class InnockButton {
    private InvisibleButton hitArea;
    private Background image;

    public InnockButton(GL2GameSurfaceRenderer renderer, float x, float y, int textureId,
                        RectF touchArea, RectF drawArea) {
        hitArea = new InvisibleButton(new PointF(x + touchArea.left, y + touchArea.top),
                new PointF(touchArea.width(), touchArea.height()));
        image = new Background(renderer, new PointF(x + drawArea.left, y + drawArea.top),
                new PointF(drawArea.width(), drawArea.height()), textureId);
    }

    public void onTouchEvent(int action, PointF point) {
        if (action == MotionEvent.ACTION_UP)
            hitArea.onTouchEvent(point);
    }

    public boolean getIsTouched() {
        return hitArea.getIsTouched();
    }

    public void update() {
        hitArea.update();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        image.draw(renderer);
    }
}
