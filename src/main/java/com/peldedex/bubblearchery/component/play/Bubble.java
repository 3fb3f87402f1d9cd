/*
 * Represents one bubble target: a textured circle drawn at a pixel position and backed by a JBox2D
 * sensor body, whose contacts with an arrow set a hit flag in its user data. Pixel and physics
 * units differ by a factor of 30, so positions and sizes are divided by 30 going into the body and
 * update multiplies them back. A moving bubble gets a kinematic body whose velocity is applied
 * only when startMoving is called; until then it stays in place.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.OpenGLUtils;
import com.peldedex.bubblearchery.data.BubbleData;
import com.peldedex.bubblearchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Bubble {

    private static final String TAG = "Bubble";

    public static final int TYPE_STATIC = 0; // bubble that stays in place
    public static final int TYPE_DYNAMIC = 1; // bubble that moves

    public float radius;
    public int type;
    public boolean isMoving = false;
    private int textureID = 0;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private PointF position;

    private float vx = 0f;
    private float vy = 0f;

    private Body b2Body;

    public PointF getPosition() {
        return position;
    }

    /**
     * Reads the flag written by the contact listener; nothing in this class clears it. b2Body must
     * not be null, so this cannot be called after destroyB2Body.
     */
    public boolean getIsHittedByArrow() {
        // return the status of the body user data
        return ((B2BodyUserData)b2Body.getUserData()).isHittedByArrow;
    }

    public void update() {
        Vec2 bodyPosition = b2Body.getPosition();
        // Copies the body position back into pixels on each call; a body at (4, 2.5) puts the
        // bubble at (120, 75).
        this.position.x = bodyPosition.x * 30f;
        this.position.y = bodyPosition.y * 30f;
    }

    public void startMoving() {
        isMoving = true;
        // Velocity is stored in pixels per second, so dividing by 30 gives physics units; a vx of
        // 120 becomes 4.
        b2Body.setLinearVelocity(new Vec2(vx / 30f, vy / 30f));
    }

    public Bubble(GL2GameSurfaceRenderer renderer, World world, BubbleData data) {

        this.type = data.type;
        this.position = new PointF(data.x, data.y);
        this.radius = data.size;

        // the drawn bubble is slightly larger than its box2d body (32 / 30)
        float drawRadius = (this.radius / 30) * 32;

        // A color type that matches no case leaves textureID at 0.
        switch (data.colorType) {
            case BubbleData.COLOR_TYPE_RED:
                textureID = TextureSource.BUBBLE_RED;
                break;
            case BubbleData.COLOR_TYPE_GREEN:
                textureID = TextureSource.BUBBLE_GREEN;
                break;
            case BubbleData.COLOR_TYPE_BLUE:
                textureID = TextureSource.BUBBLE_BLUE;
                break;
            case BubbleData.COLOR_TYPE_ORANGE:
                textureID = TextureSource.BUBBLE_ORANGE;
                break;
            case BubbleData.COLOR_TYPE_PINK:
                textureID = TextureSource.BUBBLE_PINK;
                break;
            case BubbleData.COLOR_TYPE_PURPLE:
                textureID = TextureSource.BUBBLE_PURPLE;
                break;
            case BubbleData.COLOR_TYPE_YELLOW:
                textureID = TextureSource.BUBBLE_YELLOW;
                break;
            default:
                break;
        }

        vertexBuffer = OpenGLUtils.createVertexBuffer(-drawRadius, -drawRadius, drawRadius, drawRadius);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

        //-----------------------------------------------box2d---------------------------------------------
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.position.x / 30f, this.position.y / 30f);
        // Without this the body keeps the BodyDef default static type; a kinematic body follows
        // its set velocity without responding to forces.
        if (data.type == TYPE_DYNAMIC) {
            bodyDef.type = BodyType.KINEMATIC;
        }
        b2Body = world.createBody(bodyDef);
        CircleShape circleShape = new CircleShape();
        circleShape.m_radius = data.size / 30f;
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        // As a sensor, the circle reports contacts to the listener without pushing the arrow away.
        fixtureDef.isSensor = true;
        b2Body.createFixture(fixtureDef);
        // Type 1 is one of the two values the contact listener marks as hit when it touches a type
        // 0 body.
        B2BodyUserData userData = new B2BodyUserData(1);
        b2Body.setUserData(userData);

        //----------------------------------------------------------------------------------------------

        if (data.type == Bubble.TYPE_DYNAMIC) {
            // speed is given per frame at 60 frames per second
            this.vx = (float) Math.cos(data.moveAngle) * data.speed / (1f / 60f);
            // Per-frame speed times 60 gives pixels per second; with moveAngle 0 (in radians, as
            // Math.cos expects) and speed 2, vx is 120 and vy is 0.
            this.vy = (float) Math.sin(data.moveAngle) * data.speed / (1f / 60f);
        }

    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -this.position.x, -this.position.y, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[textureID]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroyB2Body(World world) {
        // Setting b2Body to null makes destroy skip a second destroyBody call.
        world.destroyBody(b2Body);
        b2Body = null;
    }

    public void destroy(World world) {
        if (b2Body != null) {
            destroyB2Body(world);
        }
    }
}
