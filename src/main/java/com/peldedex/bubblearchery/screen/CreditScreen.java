/*
 * Shows a credits page whose text block scrolls upward on its own and can be dragged up or down,
 * with a back button to leave. Each frame the caller runs update() and then draw(), and
 * onTouchEvent() receives Android touch events in between. The field mActivePointerId links the
 * two paths: while a finger is down, update() stops the automatic scroll. Once the back button
 * reports a touch, update() clears enabled, and touch events are ignored from then on.
 */
package com.peldedex.bubblearchery.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.screen.Background;
import com.peldedex.bubblearchery.component.screen.CreditDetails;
import com.peldedex.bubblearchery.component.screen.InnockButton;
import com.peldedex.bubblearchery.data.TextureSource;

/**
 * Contains credit screen elements and related functionalities.
 */
public class CreditScreen {
    private static final String TAG = "CreditScreen";

    // The ‘active pointer’ is the one currently moving our object.
    private static final int INVALID_POINTER_ID = -1;

    /** Screen elements...*/
    private Background background;
    private InnockButton backButton;
    private CreditDetails creditDetails;

    /** Flags representing the visibility and usability of the CreditScreen*/
    public boolean isBackButtonPressed = false;
    /**
     * Cleared by update() once the back button is touched; nothing in this class sets it back to
     * true, so touch handling stops for good.
     */
    public boolean enabled = true;

    private float lastTouchY;
    /**
     * Pointer ID of the finger dragging the credits, or INVALID_POINTER_ID when none is down;
     * update() only auto-scrolls while it is invalid.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private GL2GameSurfaceRenderer renderer;

    public CreditScreen(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;
        // credit screen elements.
        background = new Background(renderer, new PointF(0, 0), new PointF(1024,512),
                renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_SCREEN_BG]);
        // back button.
        backButton = new InnockButton(renderer, 15, 400, renderer.textureSource.commonTextures[TextureSource.BACK_BTN],
                new RectF(0,0,76,76), new RectF(0,0,128,128));

        // The credits start at y = 150 and later wrap between -height and 480, the bounds shared
        // by update() and the drag handler.
        creditDetails = new CreditDetails(renderer, new PointF(144, 150));
    }

    public void update() {
        // Cleared first so the flag is true only for the single update() call in which the back
        // button's touch is seen.
        isBackButtonPressed = false;
        if(backButton.getIsTouched()) {
            isBackButtonPressed = true;
            backButton.update();
            enabled = false;
        }
        // Auto-scroll the credits while no finger is dragging them.
        if(mActivePointerId == INVALID_POINTER_ID) {
            // Moves one unit per call. With a block 600 high starting at y = 150, the position
            // reaches -601 after 751 calls, then jumps back to 480 so the block re-enters from the
            // bottom.
            creditDetails.position.y -= 1;
            if(creditDetails.position.y < -creditDetails.height)
                creditDetails.position.y = 480;
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        // Binds texture unit 0 and resets the renderer's alpha uniform to fully opaque before any
        // element draws, so values set elsewhere do not carry over.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);
        // Draw the elements
        background.draw(renderer);
        creditDetails.draw(renderer);
        // Drawn last so the button is layered over the scrolling credits.
        backButton.draw(renderer);
    }

    /* Touch Event Handlers. */
    public void onTouchEvent(MotionEvent event) {

        if(this.enabled) {
            // Dragging scrolls the credits; the back button only gets the UP event.
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    PointF pos = renderer.getScaledTouchLocation(
                            event.getX(), event.getY());
                    // The starting y in scaled screen coordinates; the first MOVE measures its
                    // distance from here, and storing the pointer ID also pauses auto-scroll.
                    lastTouchY = pos.y;
                    // Save the ID of this pointer
                    mActivePointerId = event.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active pointer and fetch its position
                    if(mActivePointerId != INVALID_POINTER_ID) {
                        final int pointerIndex =
                                event.findPointerIndex(mActivePointerId);
                        PointF pos = renderer.getScaledTouchLocation(
                                event.getX(pointerIndex),
                                event.getY(pointerIndex));

                        // Applies the finger's change since the last event and wraps at the
                        // auto-scroll bounds. At y = 470, a drag of +20 would give 490 > 480, so
                        // the block jumps to -height instead.
                        float yDistance = pos.y - lastTouchY;
                        if(creditDetails.position.y + yDistance > 480)
                            creditDetails.position.y = -creditDetails.height;
                        else if(creditDetails.position.y + yDistance < -creditDetails.height)
                            creditDetails.position.y =  480;
                        else
                            creditDetails.position.y = creditDetails.position.y + yDistance;

                        // Re-baselined after each move so the next event adds only its own delta.
                        lastTouchY = pos.y;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {

                    if(mActivePointerId != INVALID_POINTER_ID) {
                        final int pointerIndex =
                                event.findPointerIndex(mActivePointerId);

                        PointF pos = renderer.getScaledTouchLocation(
                                event.getX(pointerIndex),
                                event.getY(pointerIndex));

                        // The button receives the active pointer's release point, not necessarily
                        // the first pointer's.
                        backButton.onTouchEvent(event.getAction(), pos);
                        mActivePointerId = INVALID_POINTER_ID;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Clearing the pointer lets auto-scroll resume on the next update().
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Extracts which pointer left from the index bits packed into the action code.
                    final int pointerIndex = (event.getAction() &
                            MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if(pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastTouchY = renderer.getScaledTouchLocation(
                                event.getX(newPointerIndex),
                                event.getY(newPointerIndex)).y;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }

        }

    }

    public void destroy() {
        background.destroy();
        creditDetails.destroy();
    }
}
