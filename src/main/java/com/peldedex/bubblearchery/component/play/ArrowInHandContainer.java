/*
 * Keeps a row of arrow icons, spaced POSITION_GAP apart, drawn over a backing strip, and slides
 * the row left when the front arrow is taken. The constructor lays the arrows out and sizes the
 * back. removeFirstItem drops the front arrow and starts a tween. update, called each frame, moves
 * the new front arrow along that tween, lines the rest up behind it and stretches the back to the
 * last arrow. draw paints the back only while at least one arrow remains.
 */
package com.peldedex.bubblearchery.component.play;

import android.graphics.PointF;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.utils.Tween;

import java.util.ArrayList;

public class ArrowInHandContainer {
	private static final String TAG = "ArrowInHandContainer";

	private static final float POSITION_GAP = 25f;
	
	private ArrayList<ArrowInHand> arrowsInHand = new ArrayList<>();

	public PointF position; // the reference position for drawing the arrows, the first arrow is drawn at position.x + 22 and position.y + 3

	private ArrowInHandBack back;

	private Tween arrowsMoveTween;

	public void setPosition(PointF position) {
		this.position = position;
	}

	public ArrowInHand removeFirstItem() {
		if (arrowsInHand.size() > 0) {
			if (arrowsInHand.size() > 1) {
				ArrowInHand arrowInHand = arrowsInHand.get(1);
				float[] startPositions = {arrowInHand.position.x};
				float[] endPositions = {arrowInHand.position.x - POSITION_GAP};
				// The tween moves only the second arrow's x one gap left, so it ends where the
				// removed arrow was drawn; e.g. arrows at x+22, x+47 and x+72 become two arrows
				// sliding from x+47 to x+22.
				arrowsMoveTween = new Tween(startPositions, endPositions, 500, Tween.TYPE_NORMAL);
			}
			return arrowsInHand.remove(0);
		}
		return null;
	}

	public void update() {
		if (arrowsMoveTween != null) {
			arrowsMoveTween.update();
			// Only the front arrow follows the tween, and each later arrow is placed one gap after
			// the one before it, so the spacing holds during the slide.
			for (int i = 0; i < arrowsInHand.size(); i++) {
				ArrowInHand arrowInHand = arrowsInHand.get(i);
				if (i == 0) {
					arrowInHand.position.x = arrowsMoveTween.positions[0];
				} else {
					arrowInHand.position.x = arrowsInHand.get(i - 1).position.x + POSITION_GAP;
				}
			}

			if (arrowsInHand.size() > 0) {
				ArrowInHand arrowInHand = arrowsInHand.get(arrowsInHand.size() - 1);
				// The back runs from position.x to 27 past the last arrow; with two arrows settled
				// at x+22 and x+47 its width is 74.
				back.setWidth(arrowInHand.position.x + 27f - position.x);
			}

			// Clearing the tween stops this per-frame relayout until the next removal.
			if (arrowsMoveTween.isMotionFinished) {
				arrowsMoveTween = null;
			}
		}
	}

	public void draw(GL2GameSurfaceRenderer render) {
		if (arrowsInHand.size() > 0) {
			back.draw(render);
		}
		for (int i = 0; i < arrowsInHand.size(); i++) {
			arrowsInHand.get(i).draw(render);
		}
	}

	public ArrowInHandContainer(GL2GameSurfaceRenderer renderer, PointF position, int arrowsInHandCount) {
		this.position = position;
		back = new ArrowInHandBack(renderer, position, (arrowsInHandCount - 1) * POSITION_GAP + 22);
		// The loop starts at 1, so it adds arrowsInHandCount - 1 arrows, which matches the back
		// width computed above.
		for (int i = 1; i < arrowsInHandCount; i++) {
			PointF arrowPosition = new PointF(this.position.x + 22 + (i - 1) * POSITION_GAP, this.position.y + 3);
            arrowsInHand.add(new ArrowInHand(renderer, arrowPosition));
		}
	}

	public void destroy() {
		back.destroy();

		while (arrowsInHand.size() > 0) {
			arrowsInHand.get(0).destroy();
			arrowsInHand.remove(0);
		}

	}
}
