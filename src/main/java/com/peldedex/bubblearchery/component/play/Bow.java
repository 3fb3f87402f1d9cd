/*
 * Models the player's bow: it turns drag input into an aim angle and a pull force, derives where
 * the string meets the tips and the arrow, and draws the wood and two string segments with OpenGL
 * ES 2.0. onTouchEvent only records the latest touch and raises a flag. update, called each frame,
 * consumes one flag and then recomputes the angle and force, then the thread points, then the
 * thread quad and angles, in that order because each step reads fields the previous one wrote.
 * isReleased stays set after a release until reset clears it and slackens the string.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.OpenGLUtils;
import com.peldedex.bubblearchery.data.BowData;
import com.peldedex.bubblearchery.data.BowStructure;
import com.peldedex.bubblearchery.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Bow {
    private static final String TAG = "Bow";

    private FloatBuffer woodVertexBuffer;
    private ShortBuffer drawListBuffer;
    private FloatBuffer threadVertexBuffer;

    private float alpha = 1f;

    public float angleRadian = 0f; // bow angle in radians
    private float angleDegree = 0f; // bow angle in degrees
    private PointF position;

    private PointF threadCenterPoint = new PointF(); // the point where 2 threads and the arrow meet
    private PointF threadTopPoint = new PointF(); // the point where upper thread and the wood bend meet
    private PointF threadBottomPoint = new PointF(); // the point where lower thread and the wood bend meet

    private float upperThreadAngle = 0f;
    private float lowerThreadAngle = 0f;

    public float force = 0f;
    public boolean stretchable = false;
    /**
     * Set by update when a stretched bow is let go, and cleared only by reset; force keeps its
     * last value until then.
     */
    public boolean isReleased = false;

    private BowStructure structure;

    // event trigger
    private PointF touchPosition;
    private boolean isActionDown = false;
    private boolean isActionUp = false;
    private boolean isActionMove = false;
    // this method returns the position where 2 thread meet
    public PointF getThreadCenterOnWorld() {
        // threadCenterPoint is relative to the bow position, so adding the position gives world
        // coordinates; a new PointF is returned on each call.
        return new PointF(position.x + threadCenterPoint.x, position.y + threadCenterPoint.y);
    }

    private void calculateBowAngleAndForce(PointF touchPosition) {
        // Adding PI points the bow away from the touch and gives an angle in (0, 2PI]; a drag
        // straight left of the bow gives atan2 = PI, so the angle is 2PI, the same direction as 0
        // degrees.
        float newBowAngle = (float) Math.atan2(touchPosition.y - position.y, touchPosition.x - position.x) + (float)Math.PI;

        // Angles strictly between 40 and 180 degrees snap to 40, and angles strictly between 180
        // and 270 snap to 270, so the aim stays in the wedge from 270 degrees round through 0 to
        // 40.
        if ((newBowAngle > 40f * Math.PI / 180f) && (newBowAngle < Math.PI)) {
            angleRadian = 40f * (float) Math.PI / 180f;
        } else if ((newBowAngle < 270f * Math.PI / 180f) && (newBowAngle > Math.PI)) {
            angleRadian = 270f * (float) Math.PI / 180f;
        } else {
            angleRadian = newBowAngle;
        }

        angleDegree = angleRadian * (180f / (float) Math.PI);


        float newForce = (float) Math.sqrt(Math.pow(touchPosition.x - position.x, 2) + Math.pow(touchPosition.y - position.y, 2));

        // The drag distance is offset by the tip's x; if bowUpperTip.x were -10, a 30 pixel drag
        // would give a force of 20 before clamping.
        newForce = newForce + structure.bowUpperTip.x;

        // only allow the bow stretch between 0 and 45 pixels
        if (newForce > 45f) {
            newForce = 45f;
        } else if (newForce < 0) {
            newForce = 0;
        }

        force = newForce;
    }

    private void calculateThreadPoints() {

        // Each tip is rotated by angleRadian with the standard 2D rotation (x cos - y sin, y cos +
        // x sin), relative to the bow position.
        threadTopPoint.x = (float)Math.cos(angleRadian) * structure.bowUpperTip.x - (float)Math.sin(angleRadian) * structure.bowUpperTip.y;
        threadTopPoint.y = (float)Math.cos(angleRadian) * structure.bowUpperTip.y + (float)Math.sin(angleRadian) * structure.bowUpperTip.x;

        threadBottomPoint.x = (float)Math.cos(angleRadian) * structure.bowLowerTip.x - (float)Math.sin(angleRadian) * structure.bowLowerTip.y;
        threadBottomPoint.y = (float)Math.cos(angleRadian) * structure.bowLowerTip.y + (float)Math.sin(angleRadian) * structure.bowLowerTip.x;

        // The string center is the point (bowUpperTip.x - force, 0) rotated the same way, so at
        // force 0 its unrotated x equals the upper tip's x, and more force pulls it back along the
        // bow's axis.
        threadCenterPoint.x = (float)Math.cos(angleRadian) * (-force + structure.bowUpperTip.x) - (float)Math.sin(angleRadian) * 0;
        threadCenterPoint.y = (float)Math.cos(angleRadian) * (0) + (float)Math.sin(angleRadian) * (-force + structure.bowUpperTip.x);

    }

    private void createThreadVertexAndAngle() {
        float threadWidth = 2f;
        // Both string segments reuse this one length, measured from the center to the upper tip;
        // the distance to the lower tip is not measured.
        float threadHeight = (float) Math.sqrt(Math.pow(threadTopPoint.x - threadCenterPoint.x, 2) + Math.pow(threadTopPoint.y - threadCenterPoint.y, 2));

        // A new buffer is built on every call, so each aiming update allocates one.
        threadVertexBuffer = OpenGLUtils.createVertexBuffer(-threadWidth / 2f, 0f, threadWidth / 2f, threadHeight);

        // Angles are converted to degrees here because draw passes them to Matrix.rotateM.
        upperThreadAngle = (float) (Math.atan2(threadTopPoint.y - threadCenterPoint.y, threadTopPoint.x - threadCenterPoint.x) * (180f / Math.PI));
        lowerThreadAngle = (float) (Math.atan2(threadBottomPoint.y - threadCenterPoint.y, threadBottomPoint.x - threadCenterPoint.x) * (180f / Math.PI));
    }

    public void update() {
        // Only one flag is handled per call, with down before up before move; any flag not handled
        // stays set until a later call.
        if (isActionDown) {
            isActionDown = false;

            // Only a press within 120 pixels of the bow position starts stretching; a press
            // farther away leaves stretchable false, so later moves and the release are ignored.
            float distance = (float) Math.sqrt(Math.pow(touchPosition.x - position.x, 2) + Math.pow(touchPosition.y - position.y, 2));
            if ( distance < 120f) {
                stretchable = true;

                calculateBowAngleAndForce(touchPosition);
                calculateThreadPoints();
                createThreadVertexAndAngle();
            }

        } else if (isActionUp) {
            isActionUp = false;
            // A release counts only if the press that came before it began a stretch.
            if (stretchable) {
                stretchable = false;
                isReleased = true;
            }
        } else if (isActionMove) {
            isActionMove = false;
            if (stretchable) {
                calculateBowAngleAndForce(touchPosition);
                calculateThreadPoints();
                createThreadVertexAndAngle();
            }
        }
    }

    public void onTouchEvent(int action, PointF touchPosition) {
        // The caller's PointF is kept by reference and read later in update, so its values at
        // update time are the ones used.
        this.touchPosition = touchPosition;

        if (action == MotionEvent.ACTION_DOWN) {
            isActionDown = true;
        } else if (action == MotionEvent.ACTION_UP) {
            isActionUp = true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            isActionMove = true;
        }

    }

    // set everything of the bow to ready state
    public void reset() {
        isReleased = false;
        force = 0f;

        // Recomputing with force 0 returns the string center to the tip line at the current angle;
        // the angle itself is kept.
        calculateThreadPoints();
        createThreadVertexAndAngle();
    }

    public Bow(GL2GameSurfaceRenderer renderer, BowData data, BowStructure structure) {

        position = new PointF(data.x, data.y);
        this.structure = structure;

        woodVertexBuffer = OpenGLUtils.createVertexBuffer(structure.graphicTopLeft.y,
                structure.graphicTopLeft.x,
                structure.graphicTopLeft.y + 128f,
                structure.graphicTopLeft.x + 64f);

        // The thread points and buffer must exist before the first draw, so they are built here at
        // angle 0 and force 0.
        calculateThreadPoints();
        createThreadVertexAndAngle();

        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        //--------------------------------draw wood-------------------------------------
        woodVertexBuffer.position(0);
        // Each vertex holds 5 floats (x, y, z, u, v) of 4 bytes each, so the stride is 20 and the
        // texture coordinates start at float 3 of the same buffer.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, woodVertexBuffer);
        woodVertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, woodVertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // The model matrix translates by the negated bow position and rotates about that point; it
        // is then combined as projection times view times model in the renderer's shared scratch
        // matrices before upload.
        Matrix.translateM(renderer.m_fIdentity, 0, -this.position.x, -this.position.y, 1f);
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0f, 0f, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.BOW]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        //---------------------------------draw thread-----------------------------------
        for (int i = 0; i < 2; i++) {

            threadVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, threadVertexBuffer);
            threadVertexBuffer.position(3);
            GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, threadVertexBuffer);

            Matrix.setIdentityM(renderer.m_fIdentity, 0);
            // Both segments start at the string center in world space and differ only in rotation,
            // the upper one first and then the lower one.
            Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + threadCenterPoint.x), -(position.y + threadCenterPoint.y), 1f);

            if (i == 0) {
                Matrix.rotateM(renderer.m_fIdentity, 0, upperThreadAngle, 0f, 0f, 1f);
            } else {
                Matrix.rotateM(renderer.m_fIdentity, 0, lowerThreadAngle, 0f, 0f, 1f);
            }

            Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
            Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
            GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.ROPE]);
            GLES20.glUniform1i(renderer.iTexLoc, 0);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        }
    }

    public void destroy() {

    }

}
