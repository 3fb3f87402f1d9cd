/*
 * Arrow drawing data: where its image's top-left sits, and its length.
 */
package com.peldedex.bubblearchery.data;

import android.graphics.PointF;

public class ArrowStructure {
    public PointF graphicTopLeft;
    public float length;
}
