/*
 * Draws a single square quad with the ARROW_HAVE texture at a stored position, using the same
 * buffer layout and matrix steps as Arrow. It has no physics and no state beyond its position and
 * a constant alpha.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.OpenGLUtils;
import com.peldedex.bubblearchery.data.TextureSource;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowInHand {

    private static final String TAG = "ArrowInHand";

    /**
     * Held by reference: the constructor and setPosition store the caller's PointF, so later
     * changes to that object move the quad.
     */
    public PointF position;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private float alpha = 1.0F;

    public ArrowInHand(GL2GameSurfaceRenderer renderer, PointF position) {
        this.position = position;
        // Corners at ±16 put position at the centre of a 32-by-32 quad.
        vertexBuffer = OpenGLUtils.createVertexBuffer(-16, -16, 16, 16);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3 , GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2 , GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        GLES20.glUniform1f(renderer.iAlpha, this.alpha);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // Unlike Arrow, no rotation is applied; only the negated position.
        Matrix.translateM(renderer.m_fIdentity, 0, -this.position.x, -this.position.y , 1);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix  , 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        // Selects texture unit 0 explicitly to match the sampler value set just after.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.ARROW_HAVE]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6 , GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {

    }
}
