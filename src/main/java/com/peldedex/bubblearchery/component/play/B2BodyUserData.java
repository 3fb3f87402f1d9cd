package com.peldedex.bubblearchery.component.play;

/**
 * Box2D user data: body type 0 is the arrow, 1 a bubble and 2 a pipe. B2BodyCustomContactListener
 * sets isHittedByArrow on a bubble or pipe the arrow touches.
 */
public class B2BodyUserData {
    private int bodyType;
    public boolean isHittedByArrow = false;

    public B2BodyUserData(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getBodyType() {
        return bodyType;
    }
}
