package com.peldedex.bubblearchery.data;

/**
 * The bow's position in a level.
 */
public class BowData {
    public float x;
    public float y;

    public BowData(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
