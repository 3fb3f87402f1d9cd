/*
 * Holds one bubble's placement, size and motion, with integer codes for whether it moves and which
 * of seven colours it has.
 */
package com.peldedex.bubblearchery.data;

public class BubbleData {
    public static final int TYPE_STATIC = 0;
    public static final int TYPE_MOVING = 1;

    public static final int COLOR_TYPE_RED = 0;
    public static final int COLOR_TYPE_GREEN = 1;
    public static final int COLOR_TYPE_BLUE = 2;
    public static final int COLOR_TYPE_ORANGE = 3;
    public static final int COLOR_TYPE_PINK = 4;
    public static final int COLOR_TYPE_PURPLE = 5;
    public static final int COLOR_TYPE_YELLOW = 6;

    /**
     * These defaults never survive construction, because the only constructor assigns every one of
     * these fields.
     */
    public int type = TYPE_STATIC;
    public int colorType = COLOR_TYPE_RED;
    public float x = 0f;
    public float y = 0f;
    public float size = 50f;

    //Angle in radian
    public float moveAngle;
    public float speed;

    public BubbleData(int type, int colorType, float x, float y,
                      float size, float moveAngle, float speed) {
        this.type = type;
        this.colorType = colorType;
        this.x = x;
        this.y = y;
        this.size = size;
        // Degrees to radians
        this.moveAngle = moveAngle * 0.017453292f;
        this.speed = speed;
    }
}
