package com.peldedex.bubblearchery.data;

/**
 * One pipe as read from a level, in the XML attribute order.
 */
public class PipeData {
    public int type;
    public float x;
    public float y;
    public float length;
    public float angle;

    public PipeData(int type, float x, float y, float length, float angle) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.length = length;
        this.angle = angle;
    }
}
