/*
 * Represents a pipe obstacle: a textured strip drawn at a pixel position and rotated by angle
 * degrees, backed by a static JBox2D box whose contacts with an arrow set a hit flag in its user
 * data. The pipe type picks the collision width, the draw height and the texture, while
 * data.length sets the drawn width and the box's height. Unlike Bubble, update clears the hit
 * flag, so a caller must read getIsHittedByArrow after the physics step and before update, or the
 * flag will already be false.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.OpenGLUtils;
import com.peldedex.bubblearchery.data.PipeData;
import com.peldedex.bubblearchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Pipe {
    private static final String TAG = "Pipe";

    private PointF position;
    private float angle;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    private int textureID;

    private Body b2Body;

    public boolean getIsHittedByArrow() {
        // return the status of the body user data
        return ((B2BodyUserData)b2Body.getUserData()).isHittedByArrow;
    }

    public void update() {
        // reset the isHittedByArrow status in userData
        ((B2BodyUserData)b2Body.getUserData()).isHittedByArrow = false;
    }

    public Pipe(GL2GameSurfaceRenderer renderer, World world, PipeData data) {

        this.position = new PointF(data.x, data.y);
        this.angle = data.angle;

        float collisionWidth = 0f; // width of the collision box
        float drawWidth = 0;
        float drawHeight = 0;

        drawWidth = data.length;

        // Type 0 gives a 44 wide box and a 64 high quad, type 1 gives 34 and 64, and type 2 gives
        // 16 and 16; any other type leaves both at zero and textureID at 0.
        switch (data.type) {
            case 0:
                collisionWidth = 44;
                drawHeight = 64f;
                textureID = TextureSource.PIPE_40;
                break;
            case 1:
                collisionWidth = 34;
                drawHeight = 64f;
                textureID = TextureSource.PIPE_30;
                break;
            case 2:
                collisionWidth = 16;
                drawHeight = 16f;
                textureID = TextureSource.PIPE_NARROW;
                break;
            default:
                break;
        }

        // The quad spans from (0, 0) to (length, drawHeight), so the pipe's position marks its
        // corner, not its center.
        vertexBuffer = OpenGLUtils.createVertexBuffer(0f, 0f, drawWidth, drawHeight);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

        //-----------------------------------------------box2d---------------------------------------------
        BodyDef bodyDef = new BodyDef();

        bodyDef.position.set(this.position.x / 30f, this.position.y / 30f);
        // The angle is in degrees, as draw() rotates by it, and turns the body about its origin.
        bodyDef.angle = (float) Math.toRadians(data.angle);

        // No body type is set, so the body keeps the BodyDef default static type and never moves.
        b2Body = world.createBody(bodyDef);
        PolygonShape polygonShape = new PolygonShape();
        // For type 0 with length 300, the half extents come out as 44 / 2 / 30 ≈ 0.73 and 300 / 2
        // / 30 = 5 physics units.
        float collisionHalfWidth = collisionWidth / 2 / 30f; // convert to real body w and h from pixel on screen
        float collisionHalfHeight = data.length / 2 / 30f; // convert to real body w and h from pixel on screen
        // Centering the box at its half extents puts one corner on the body origin, matching the
        // quad drawn from (0, 0) and rotated about that corner.
        polygonShape.setAsBox(collisionHalfWidth, collisionHalfHeight, new Vec2(collisionHalfWidth, collisionHalfHeight), 0);
        FixtureDef fixtureDef = new FixtureDef();
        // Unlike the bubble's sensor fixture, this fixture is not a sensor, so it takes part in
        // collision response.
        fixtureDef.shape = polygonShape;
        b2Body.createFixture(fixtureDef);
        // Type 2 is the other value, besides 1, that the contact listener marks as hit.
        B2BodyUserData userData = new B2BodyUserData(2);
        b2Body.setUserData(userData);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -this.position.x, -this.position.y, 1f);
        // Rotation is about the translated origin, which is the quad's corner, using the same
        // degrees the body angle was built from.
        Matrix.rotateM(renderer.m_fIdentity, 0, angle, 0f, 0f, 1f);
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
