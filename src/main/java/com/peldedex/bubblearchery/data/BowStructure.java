/*
 * Bow drawing data: its image's top-left corner and its two tip points.
 */
package com.peldedex.bubblearchery.data;

import android.graphics.PointF;

public class BowStructure {
    public PointF graphicTopLeft;
    public PointF bowUpperTip;
    public PointF bowLowerTip;
}
