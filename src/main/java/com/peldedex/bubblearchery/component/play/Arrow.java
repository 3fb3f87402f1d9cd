/*
 * Models one arrow in play. It sits on the bow and follows the bow's angle until it is shot. After
 * that it is a JBox2D dynamic body, and updateWithBox2D copies the body's position and heading
 * back for drawing. Screen units and physics units differ by a factor of 30 in both directions.
 * fadeOut lowers alpha until fadedOut is set, and reset returns the arrow to the bow for reuse,
 * destroying its body but keeping its quad.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.OpenGLUtils;
import com.peldedex.bubblearchery.data.ArrowStructure;
import com.peldedex.bubblearchery.data.TextureSource;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Arrow {

    private static final String TAG = "Arrow";

    public static final int STATUS_ON_BOW = 0, STATUS_ON_AIR=1;

    public int status = STATUS_ON_BOW;
    private PointF position = new PointF(10, 10);
    private float alpha = 1.0F;
    private float angleDegree = 0.0F;
    private ArrowStructure structure;
    /**
     * Set by fadeOut once alpha reaches zero and cleared only by reset.
     */
    public boolean fadedOut = false;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    /**
     * Null while the arrow is on the bow; it exists from shoot until reset, destroy or
     * destroyB2Body.
     */
    private Body b2Body;

    public Arrow(GL2GameSurfaceRenderer renderer, ArrowStructure structure) {
        this.structure= structure;
        // The quad is built from graphicTopLeft with offsets of 16 on y and 128 on x. It never
        // changes, so movement and turning come only from the matrix in draw.
        vertexBuffer = OpenGLUtils.createVertexBuffer(structure.graphicTopLeft.y, structure.graphicTopLeft.x, structure.graphicTopLeft.y+16, structure.graphicTopLeft.x+128);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public PointF getPosition() {
        return position;
    }

    public void reset(World world) {
        status = STATUS_ON_BOW;
        // A new PointF, so a reference taken earlier from getPosition no longer follows this
        // arrow.
        position = new PointF(10, 10);
        alpha = 1.0F;
        angleDegree = 0.0F;
        // Only the body goes; the quad stays for the next draw.
        if (b2Body != null)
            destroyB2Body(world);

        fadedOut = false;
    }

    public void shoot(World world, float speed, float angleRadian) {
        BodyDef bd = new BodyDef();
        // Converts screen units to physics units: a position of (300, 150) starts the body at (10,
        // 5).
        bd.position.set(position.x / 30, position.y / 30);
        bd.type = BodyType.DYNAMIC;
        // bullet turns on continuous collision, so a fast arrow does not pass through thin bodies
        // between steps.
        bd.bullet = true;
        bd.angularDamping = 0.5F;
        b2Body = world.createBody(bd);

        CircleShape shape = new CircleShape();
        // Collision uses a small circle, not the drawn quad.
        shape.m_radius = (8 / 60F);

        FixtureDef fd = new FixtureDef();
        fd.density = 1;
        fd.shape = shape;
        fd.restitution = 0.7F;
        fd.friction = 1.0F;
        b2Body.createFixture(fd);


        float forceX = (float)Math.cos(angleRadian) * (speed * 4.5F);
        float forceY = (float)Math.sin(angleRadian) * (speed * 4.5F);

        // Applies one force at the centre of mass for a single step, not an impulse; its size
        // scales linearly with speed, and an angleRadian of 0 pushes only along +x.
        b2Body.applyForce(new Vec2(forceX, forceY), b2Body.getWorldCenter());

        B2BodyUserData b2bodyUserData = new B2BodyUserData(0);
        b2Body.setUserData(b2bodyUserData);
    }

    public void updateWithBow(PointF bowPosition, float d) {
        // Places the arrow structure.length away from the bow along angle d in radians: with d =
        // π/2, x equals bowPosition.x and y is bowPosition.y plus the length.
        position.y = bowPosition.y + (float) Math.sin(d) * structure.length;
        position.x = bowPosition.x + (float) Math.cos(d) * structure.length;
        // Converts radians to degrees for rotateM in draw.
        angleDegree = d * 57.295776F;
    }

    public void updateWithBox2D() {
        if (b2Body != null) {
            Vec2 b2origin = b2Body.getPosition();
            position.x = b2origin.x * 30.0F;
            position.y = b2origin.y * 30.0F;

            Vec2 b2velocity = b2Body.getLinearVelocity();
            float l = b2velocity.length();

            // With zero velocity atan2 would give 0, so the last heading is kept instead of
            // snapping flat.
            if (l > 0.0F) {
                this.angleDegree = ((float) Math.atan2(b2velocity.y, b2velocity.x) * 180.0F / 3.1415927F);
            }
        }
    }

    public void fadeOut() {
        // Steps of 0.03 take about 34 calls to bring alpha from 1 to zero or below.
        this.alpha = (float) (this.alpha - 0.03D);

        if (this.alpha <= 0.0F)
            this.fadedOut = true;
    }

    /**
     * Expects b2Body to be non-null; reset and destroy check this before calling.
     */
    public void destroyB2Body(World world) {
        world.destroyBody(b2Body);
        b2Body = null;
    }

    /**
     * Writes into the renderer's shared scratch matrices, so it must run on the GL thread and must
     * not interleave with another draw. Each vertex holds 5 floats, 3 for position and then 2 for
     * texture coordinates, hence the 20-byte stride and the offset of 3.
     */
    public void draw(GL2GameSurfaceRenderer renderer) {
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3 , GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2 , GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        GLES20.glUniform1f(renderer.iAlpha, alpha);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0, 0, 1);
        // Composes projection × view × model into m_fVPMatrix for the shader.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.ARROW]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // Six indices draw the quad as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6 , GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy(World world) {
        // Once the buffers are nulled, draw must not be called, because it dereferences both of
        // them.
        vertexBuffer = null;
        drawListBuffer = null;
        if (b2Body != null)
            destroyB2Body(world);
    }
}
