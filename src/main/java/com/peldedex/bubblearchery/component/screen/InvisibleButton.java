package com.peldedex.bubblearchery.component.screen;

import android.graphics.PointF;

/**
 * A hit area that draws nothing; the screen's background shows it.
 */
public class InvisibleButton {
    private PointF position;
    private PointF size;
    private boolean isTouched = false;

    public InvisibleButton(PointF position, PointF size) {
        this.position = position;
        this.size = size;
    }

    /**
     * Marks the button touched when the point lies inside it; update() clears the mark.
     */
    public void onTouchEvent(PointF point) {
        if (point.x >= position.x && point.x <= position.x + size.x
                && point.y >= position.y && point.y <= position.y + size.y)
            isTouched = true;
    }

    public boolean getIsTouched() {
        return isTouched;
    }

    public void update() {
        isTouched = false;
    }
}
