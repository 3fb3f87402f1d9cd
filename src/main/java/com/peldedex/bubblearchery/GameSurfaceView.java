/*
 * GL surface that hosts the game renderer. It builds a GL2GameSurfaceRenderer only when the device
 * reports OpenGL ES 2.0 or newer, and otherwise finishes the hosting activity. Touches, pause and
 * resume are passed on to that renderer.
 */
package com.peldedex.bubblearchery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameSurfaceView extends GLSurfaceView{

    /**
     * Stays null when ES 2.0 is missing, since setRenderer is never called in that case.
     */
    private Renderer renderer;

    public GameSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0. The
        // else branch casts the context, so the view must be created with an Activity as its
        // context.
        if (info.reqGlEsVersion >= 0x20000) {
            setEGLContextClientVersion(2);
            // A new context would lose the current screen's textures, which onSurfaceCreated
            // does not reload, so the context is kept across a pause where the device allows.
            setPreserveEGLContextOnPause(true);
            renderer = new GL2GameSurfaceRenderer(context);
            setRenderer(renderer);
        } else {
            ((Activity)context).finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        ((GL2GameSurfaceRenderer)renderer).onTouchEvent(e);
        // Every touch is consumed, so no parent view receives it.
        return true;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    @Override
    public void onPause() {
        // super runs first, pausing the GL thread before the renderer is told.
        super.onPause();
        ((GL2GameSurfaceRenderer)renderer).onSurfacePaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GL2GameSurfaceRenderer)renderer).onSurfaceResumed();
    }
}
