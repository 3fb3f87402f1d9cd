/*
 * Draws a full-screen leaving background and, once startCounter is called, counts down update
 * calls so that showComplete turns true after 50 of them. The owner polls showComplete, calls
 * reloadTexture to reload the background texture, and calls destroy to release it.
 */
package com.peldedex.bubblearchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.R;
import com.peldedex.bubblearchery.component.screen.Background;

public class LeavingScreen {

	private Background bg;
	private GL2GameSurfaceRenderer renderer;
	private static final String TAG = "LeavingScreen";
	/**
	 * Decremented once per update after start. showComplete is set only when it reaches exactly
	 * zero, and further updates keep decrementing it below zero.
	 */
	private int waitCounter = 50;
	private boolean counterStarted = false;
	public boolean showComplete = false;
	public boolean enabled = true;
	
	public LeavingScreen(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		
		// Load Background Image
		bg = new Background(renderer, 0, new PointF(0f, 0f), R.drawable.leaving_screen_bg);
	}
	
	public void reloadTexture(GL2GameSurfaceRenderer renderer) {
		bg.loadTexture(renderer);
	}
	
	public void startCounter(){
		counterStarted = true;
	}
	
	public void update(){
		
		if(counterStarted){
			waitCounter--;
			if(waitCounter ==0){
				showComplete = true;
			}
		}
		
	}
	
	/**
	 * Blending is on only around the background draw, with global alpha fixed at 1, and is
	 * switched off again afterwards.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Enable alpha channnel
		GLES20.glEnable(GLES20.GL_BLEND);
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Set global alpha
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		// ************** Drawing Background Color Image here ***************** 
		bg.draw(renderer);
		// Disable alpha channel
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	public void destroy(){
		bg.destroy();
	}
}
