package com.peldedex.bubblearchery;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Shader, texture and quad helpers shared by the renderer and every drawn component.
 */
public class OpenGLUtils {
    private static final String TAG = "OpenGLUtils";

    /**
     * Compiles both shaders, links them and returns the program id.
     */
    public static int LoadProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);

        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0)
            Log.e(TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program));
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0)
            Log.e(TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }

    /**
     * Uploads the bitmap as a clamped, linearly filtered GL_TEXTURE_2D and returns its name.
     * createTextureSprite passes recycle false because it reuses its canvas bitmap.
     */
    public static int LoadTexture(Bitmap bitmap, boolean recycle) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle)
            bitmap.recycle();
        return textures[0];
    }

    /**
     * A quad of four vertices, five floats each (x, y, z, u, v). The view matrix mirrors both
     * axes, so the game corners (left, top) to (right, bottom) are stored negated, with uv (0, 0)
     * at the top-left corner and (1, 1) at the bottom-right.
     */
    public static FloatBuffer createVertexBuffer(float top, float left, float bottom, float right) {
        float[] vertices = {
                -left, -top, 0f, 0f, 0f,
                -left, -bottom, 0f, 0f, 1f,
                -right, -bottom, 0f, 1f, 1f,
                -right, -top, 0f, 1f, 0f};
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertices);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * The six indices of the quad's two triangles.
     */
    public static ShortBuffer createDrawListBuffer() {
        short[] indices = {0, 1, 2, 0, 2, 3};
        ShortBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(indices);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
