/*
 * Moves a set of floats linearly from their starts to their ends over a duration in milliseconds,
 * timed from construction. Each update() call recomputes positions from the clock; after the
 * duration it pins them at the ends and sets isMotionFinished.
 */
package com.peldedex.bubblearchery.utils;

public class Tween {
	

	
	private float[] starts;
	private float[] ends;
	private int duration;
	public float[] positions;

	
	private long startTime = System.currentTimeMillis();
	private int type = 0;
	private float p = 0;

	
	public boolean isMotionFinished = false;
	
	private static final String TAG = "Tween";
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_EASE_IN = 1;
	public static final int TYPE_EASE_OUT = 2;
	
	public Tween(float startPositions[], float endPositions[], int duration, int type) {
		this.starts = startPositions;
		this.ends = endPositions;
		this.duration = duration;
		this.type = type;
		positions = new float[starts.length];
	}
	
	public void update() {
		long curTime = System.currentTimeMillis() - startTime;
		if(curTime <= duration) {		
			if(type == TYPE_NORMAL) {
				p = (float) curTime / duration;
			}
		} else {
			isMotionFinished = true;
			p = 1;
		}
		for(int i = 0; i < starts.length; i++) {
			if(starts[i] <= ends[i]) {
				// Both branches give the same linear step: for a duration of 1000 at 250 ms, p =
				// 0.25, so 10→20 yields 12.5 and 20→10 yields 17.5.
				positions[i] = starts[i] + (ends[i] - starts[i]) * p;
			} else {
				positions[i] = starts[i] - (starts[i] - ends[i]) * p;
			}
		}
	}
	
}
