/*
 * Lays out level thumbnails on one horizontal strip in pages of 15 (three rows of five). The
 * player swipes the strip between pages and taps an unlocked thumbnail or the back button. The
 * static thumbHolderPos is the strip's offset: the drag handler moves it directly, and
 * changePage() starts a Tween toward the chosen page. update() then copies the tween's value into
 * the offset each frame until the tween finishes. A tap is resolved on ACTION_UP only when
 * changePage() reports no page change; the next update() turns the touched thumb or button into
 * selectedLevelIndex or isBackButtonPressed and clears enabled.
 */
package com.peldedex.bubblearchery.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.screen.Background;
import com.peldedex.bubblearchery.component.screen.InnockButton;
import com.peldedex.bubblearchery.component.screen.LevelThumb;
import com.peldedex.bubblearchery.data.LevelData;
import com.peldedex.bubblearchery.data.TextureSource;
import com.peldedex.bubblearchery.utils.Tween;

import java.util.ArrayList;

/**
 * Contains level selection screen elements and related functionalities.
 */
public class LevelSelectionScreen {
    private static final String TAG = "LevelSelectionScreen";
    public static final int PER_PAGE_THUMB_COUNT = 15;
    public static final PointF PAGE_POS = new PointF(80, 20);
    /**
     * Static, so every instance shares it; the constructor resets it to PAGE_POS, and draw() adds
     * it to each thumb's own position to place it on screen.
     */
    public static PointF thumbHolderPos = new PointF();

    // The ‘active pointer’ is the one currently moving our object.
    private static final int INVALID_POINTER_ID = -1;

    /** Screen elements...*/
    private Background background;
    private InnockButton backButton;
    private ArrayList<LevelThumb> levelThumbs;

    /**
     * The page the strip snaps to, kept between 0 and pageCount - 1 by changePage().
     */
    private int pageIndex = 0;
    private int pageCount = 0;

    /**
     * -1 means nothing is picked; once set, update() stops scanning, and this class never resets
     * it.
     */
    private int selectedLevelIndex = -1;
    private float lastTouchX;

    /** Flags representing the visibility and usability of the LevelSelectionScreen*/
    public boolean isBackButtonPressed = false;
    public boolean enabled = false;

    private int mActivePointerId = INVALID_POINTER_ID;
    private GL2GameSurfaceRenderer renderer;
    private Tween thumbHolderTween;

    public LevelSelectionScreen(GL2GameSurfaceRenderer renderer,
                                ArrayList<LevelData> levelDatas) {
        this.renderer = renderer;
        levelThumbs = new ArrayList<>();
        // level screen elements.
        background = new Background(renderer, new PointF(0, 0), new PointF(1024,512),
                renderer.textureSource.levelScreenTextures[TextureSource.LEVEL_SCREEN_BG]);
        // back button.
        backButton = new InnockButton(renderer, 15, 400, renderer.textureSource.commonTextures[TextureSource.BACK_BTN],
                new RectF(0,0,76,76), new RectF(0,0,128,128));

        // Starts the strip at page 0's anchor, which is also the target changePage() uses for page
        // 0.
        thumbHolderPos.x = PAGE_POS.x;
        thumbHolderPos.y = PAGE_POS.y;
        // Level thumbs.
        for(int i = 0; i < levelDatas.size(); i++) {
            LevelData levelData = levelDatas.get(i);
            PointF pos = new PointF();
            // Each page is 800 units wide and cells are 130 apart. Level 17 is on page 1, column
            // 2, row 0, giving x = 800 + 260 = 1060 and y = 0. Level 13 is on page 0 at x = 390, y
            // = 260.
            pos.x = (float) Math.floor(i / PER_PAGE_THUMB_COUNT) * 800 + (i % 5) * 130;
            pos.y = (float) Math.floor((i % PER_PAGE_THUMB_COUNT) / 5) * 130;
            levelThumbs.add( new LevelThumb(renderer, pos, levelData, i));

            // Counts a new page at each multiple of 15, so 16 levels make 2 pages and an empty
            // list leaves pageCount at 0.
            if(i % PER_PAGE_THUMB_COUNT == 0)
                pageCount++;
        }

        // Touch input is accepted only from here on, after every element exists.
        this.enabled = true;
    }

    public int getSelectedLevelIndex() {
        return selectedLevelIndex;
    }

    public void update() {
        isBackButtonPressed = false;

        // During a page snap the strip follows the tween. The tween is dropped once finished so
        // later drags are not overwritten.
        if(thumbHolderTween != null) {
            thumbHolderTween.update();
            thumbHolderPos.x = thumbHolderTween.positions[0];
            if(thumbHolderTween.isMotionFinished)
                thumbHolderTween = null;
        }

        int startIndex = pageIndex * PER_PAGE_THUMB_COUNT;
        // Clamps the last index to the list: with 20 levels on page 1, startIndex is 15 and
        // endIndex is 19 rather than 29.
        int endIndex = levelThumbs.size() > startIndex + PER_PAGE_THUMB_COUNT
                ? startIndex + PER_PAGE_THUMB_COUNT - 1
                        : levelThumbs.size() - 1;

        // Only thumbs on the current page are checked, and the first unlocked thumb reporting a
        // touch wins.
        for(int i = startIndex; selectedLevelIndex == -1 && i <= endIndex; i++) {
            LevelThumb thumb = levelThumbs.get(i);
            if(!thumb.getIsLocked() && thumb.getIsTouched()) {
                selectedLevelIndex = i;
                thumb.update();
                this.enabled = false;
            }
        }

        // Checked after the thumbs, so a single call can report both a level and the back button.
        if(backButton.getIsTouched()) {
            isBackButtonPressed = true;
            backButton.update();
            this.enabled = false;
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        background.draw(renderer);

        for(int i = 0; i < levelThumbs.size(); i++) {
            LevelThumb thumb = levelThumbs.get(i);
            float xPos = LevelSelectionScreen.thumbHolderPos.x + thumb.getPosition().x;
            // Skips thumbs whose on-screen x falls outside -100..800, which keeps off-page thumbs
            // hidden but lets partly visible ones show during a swipe.
            if(xPos > -100 && xPos < 800) {
                thumb.draw(renderer);
            }
        }

        backButton.draw(renderer);
    }

    /* Touch Event Handlers. */
    public void onTouchEvent(MotionEvent event) {
        if(this.enabled) {
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    PointF pos = renderer.getScaledTouchLocation(
                            event.getX(), event.getY());
                    lastTouchX = pos.x;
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

                        float xDistance = pos.x - lastTouchX;
                        // The strip follows the finger horizontally with no limit; changePage()
                        // pulls it back to a page anchor on release or cancel.
                        thumbHolderPos.x += xDistance;
                        lastTouchX = pos.x;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {

                    if(mActivePointerId != INVALID_POINTER_ID) {

                        // A release after a drag beyond 40 units counts as a swipe, so it neither
                        // selects a thumb nor reaches the back button. Otherwise changePage() has
                        // still started a tween back to the current page's anchor.
                        if(changePage()) {
                            // The finger has been released and the updated position has been set.
                            // Do nothing.
                        } else {
                            final int pointerIndex =
                                    event.findPointerIndex(mActivePointerId);

                            PointF pos = renderer.getScaledTouchLocation(
                                    event.getX(pointerIndex),
                                    event.getY(pointerIndex));

                            // Touch position relative to the thumb holder.
                            PointF diffPos = new PointF(pos.x - LevelSelectionScreen.thumbHolderPos.x,
                                    pos.y - LevelSelectionScreen.thumbHolderPos.y);

                            int startIndex = pageIndex * PER_PAGE_THUMB_COUNT;
                            int endIndex = levelThumbs.size() > startIndex + PER_PAGE_THUMB_COUNT
                                    ? startIndex + PER_PAGE_THUMB_COUNT - 1
                                    : levelThumbs.size() - 1;

                            // Only unlocked thumbs on the current page receive the tap, in strip
                            // coordinates; update() reads their touched state on its next call.
                            for(int i = startIndex; i <= endIndex; i++) {
                                LevelThumb thumb = levelThumbs.get(i);
                                // Check which level thumb is touched.
                                if(!thumb.getIsLocked())
                                    thumb.onTouchEvent(diffPos);
                            }

                            // Propagate the event to back button
                            backButton.onTouchEvent(event.getAction(), pos);
                        }
                        mActivePointerId = INVALID_POINTER_ID;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Snap the thumbs to a page.
                    changePage();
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
                        lastTouchX = renderer.getScaledTouchLocation(
                                event.getX(newPointerIndex),
                                event.getY(newPointerIndex)).x;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }
        }
    }

    private boolean changePage() {
        boolean pageChanged = false;
        // The current page's anchor is PAGE_POS.x - pageIndex * 800. A strip more than 40 left of
        // it goes to the next page, and more than 40 right goes to the previous page. On page 0
        // with the strip at x = 20, 80 - 0 - 20 = 60 > 40, so pageIndex becomes 1 and the tween
        // ends at -720.
        if(LevelSelectionScreen.PAGE_POS.x - pageIndex * 800 - thumbHolderPos.x > 40) {
            pageChanged = true;
            // On the last page the index stays put, but pageChanged is still true, so the release
            // is treated as a swipe and the strip slides back.
            if(pageIndex < pageCount - 1)
                pageIndex++;
        } else if(LevelSelectionScreen.PAGE_POS.x - pageIndex * 800 - thumbHolderPos.x < -40) {
            pageChanged = true;
            if(pageIndex > 0)
                pageIndex--;
        }

        float[] startPos = {thumbHolderPos.x};
        float[] endPos = {LevelSelectionScreen.PAGE_POS.x - pageIndex * 800 };
        // A tween always starts, even with no page change, so a strip released within 40 units
        // slides back to its anchor; update() applies it frame by frame.
        thumbHolderTween = new Tween(startPos, endPos, 100, Tween.TYPE_NORMAL);

        return pageChanged;
    }

    public void destroy() {
        background.destroy();
        // Destroys each thumb, then removes it from the front, until the list is empty.
        while (levelThumbs.size() > 0) {
            LevelThumb thumb = levelThumbs.get(0);
            thumb.destroy();
            levelThumbs.remove(0);
        }
    }
}
