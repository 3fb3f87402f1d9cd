package com.peldedex.bubblearchery.component.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.OpenGLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A texture drawn as a quad of the given size with its top-left corner at position. The drawable
 * form loads and owns its texture; the other form draws a texture that TextureSource owns.
 */
public class Background {
    public PointF position;
    private int textureId;
    private int drawableId = 0;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer = OpenGLUtils.createDrawListBuffer();

    public Background(GL2GameSurfaceRenderer renderer, PointF position, PointF size, int textureId) {
        this.position = position;
        this.textureId = textureId;
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, size.y, size.x);
    }

    /**
     * The int before the position is not used; the quad takes the drawable's own size.
     */
    public Background(GL2GameSurfaceRenderer renderer, int index, PointF position, int drawableId) {
        this.position = position;
        this.drawableId = drawableId;
        loadTexture(renderer);
    }

    /**
     * Loads the drawable into a new texture; called again when the GL context is new.
     */
    public void loadTexture(GL2GameSurfaceRenderer renderer) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(renderer.context.getResources(), drawableId, options);
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, bitmap.getHeight(), bitmap.getWidth());
        textureId = OpenGLUtils.LoadTexture(bitmap, true);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1f);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {
        if (drawableId != 0)
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
