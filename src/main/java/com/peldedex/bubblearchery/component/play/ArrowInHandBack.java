/*
 * Draws a horizontal bar of adjustable width from three textured quads: a fixed left cap, a
 * stretched middle and a fixed right cap, each 32 units tall. The width follows barValue only when
 * barValue is above 42; smaller or equal values are ignored. The middle quad's vertices are
 * rebuilt only when the width changes. One side quad serves both caps, and draw places each piece
 * with its own translation under a shared alpha.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.OpenGLUtils;
import com.peldedex.bubblearchery.data.TextureSource;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowInHandBack {

    private static final String TAG = "ArrowInHandBack";

    /**
     * Each cap is 8 wide, so the middle spans the width minus 16.
     */
    private static final float SIDE_GRAPHIC_WIDTH = 8F;
    /**
     * Floor for the width; it keeps the middle at least 26 long.
     */
    private static final float MIN_WIDTH = 42.0F;

    public PointF position;
    private float width = MIN_WIDTH;

    private float alpha = 1.0F;

    private FloatBuffer sideVertexBuffer, middleVertexBuffer;
    private ShortBuffer drawListBuffer;

    public ArrowInHandBack(GL2GameSurfaceRenderer renderer, PointF position, float barValue) {
        this.position = position;

        // A barValue of 42 or less keeps the default width of 42.
        if(barValue > MIN_WIDTH)
            this.width= barValue;

        createMiddleVertices();
        sideVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 0 + 32, 0 + SIDE_GRAPHIC_WIDTH);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void setWidth(float barValue) {
        // An ignored value leaves the previous width in place, not the minimum: after
        // setWidth(100), a call to setWidth(10) keeps the width at 100.
        if(barValue > MIN_WIDTH) {
            this.width = barValue;
            createMiddleVertices();
        }
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    private void createMiddleVertices() {
        // A width of 100 gives a middle quad 84 long; a width of 42 gives 26.
        middleVertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 0 + 32, 0 + width - SIDE_GRAPHIC_WIDTH * 2);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        ((Buffer) middleVertexBuffer).position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3 , GLES20.GL_FLOAT, false, 5 * 4, middleVertexBuffer);
        ((Buffer) middleVertexBuffer).position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2 , GLES20.GL_FLOAT, false, 5 * 4, middleVertexBuffer);

        // Set once here; the uniform stays in effect for the two cap draws below.
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // The middle starts 8 past position.x, just after the left cap.
        Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + SIDE_GRAPHIC_WIDTH), -position.y, 1);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.ARROW_BASE_CENTER]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // One index buffer serves all three quads.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6 , GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        ((Buffer) sideVertexBuffer).position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3 , GLES20.GL_FLOAT, false, 5 * 4, sideVertexBuffer);
        ((Buffer) sideVertexBuffer).position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2 , GLES20.GL_FLOAT, false, 5 * 4, sideVertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.ARROW_BASE_LEFT]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6 , GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // The right cap sits at position.x + width − 8; for a width of 100 it covers 92 to 100
        // past position.x, ending where the bar ends.
        Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + width - SIDE_GRAPHIC_WIDTH), -position.y, 1);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.playScreenTextures[TextureSource.ARROW_BASE_RIGHT]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6 , GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {
        Log.d(TAG, "Destroyed");
    }
}
