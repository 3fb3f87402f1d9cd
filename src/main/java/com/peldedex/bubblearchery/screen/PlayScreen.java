/*
 * Runs one level of the archery game. loadLevel builds the bow, arrow, arrows-in-hand board,
 * bubbles and pipes from LevelData into one shared Box2D world. update then advances that world
 * one fixed step per call while levelStatus is running. Touches reach the bow only while the arrow
 * rests on it; a release shoots the arrow, and once the arrow passes the bounds the level is won,
 * reloaded with another arrow, or lost. The caller reads levelStatus, levelFinishStatus and
 * successStar after update, and reset must run before another loadLevel because loadLevel only
 * appends bubbles and pipes.
 */
package com.peldedex.bubblearchery.screen;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.play.Arrow;
import com.peldedex.bubblearchery.component.play.ArrowInHandContainer;
import com.peldedex.bubblearchery.component.play.B2BodyCustomContactListener;
import com.peldedex.bubblearchery.component.play.BackgroundStatic;
import com.peldedex.bubblearchery.component.play.Bow;
import com.peldedex.bubblearchery.component.play.Bubble;
import com.peldedex.bubblearchery.component.play.Pipe;
import com.peldedex.bubblearchery.component.screen.InnockButton;
import com.peldedex.bubblearchery.data.ArrowBowStructureCombo;
import com.peldedex.bubblearchery.data.LevelData;
import com.peldedex.bubblearchery.data.TextureSource;
import com.peldedex.bubblearchery.sound.SoundManager;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

public class PlayScreen {
    //for debug
    private static final String TAG = "PlayScreen";

    /**
     * Fixed step passed to World.step on every running update, so the simulation advances by the
     * same amount per call whatever time has actually passed.
     */
    public static final float TIME_STEP = 1.0f / 60.0f;
    public static final int VEL_ITERATION = 6;
    public static final int POS_ITERATION = 4;
    public static final float GRAVITY = 1.0f;
    public static final int WORLD_SCALE = 30;
    /**
     * Values of levelStatus; only RUNNING lets update advance the game and lets onTouchEvent pass
     * touches on.
     */
    public static final int LEVEL_STATUS_RUNNING = 1;
    public static final int LEVEL_STATUS_PAUSED = 2;
    public static final int LEVEL_STATUS_FINISHED = 3;
    /**
     * Values of levelFinishStatus, which stays 0 until the level ends.
     */
    public static final int LEVEL_FINISH_STATUS_FAILED = 1;
    public static final int LEVEL_FINISH_STATUS_SUCCESS = 2;

    private Arrow arrow;
    private ArrowInHandContainer arrowInHandBoard;
    private Bow bow;
    private LevelData level;
    private ArrayList<Bubble> bubbles;
    private ArrayList<Pipe> pipes;
    private Bubble movingBubble;
    private BackgroundStatic bg;
    private GL2GameSurfaceRenderer renderer;
    private boolean enabled = false;
    private InnockButton pauseButton;
    private World box2Dworld;
    /**
     * These three count arrows shot, bubbles popped and running updates since the last reset; the
     * first two decide win, loss and stars.
     */
    private int arrowShootedCount = 0;
    private int bubblePoppedCount = 0;
    private int dynamicBubbleMoveWaitCount = 0;
    private ArrowBowStructureCombo arrowBowStructure;
    /**
     * Stars earned on a win, from 0 to 3; it stays 0 on a loss or if more arrows were shot than
     * any threshold allows.
     */
    public int successStar = 0;
    public int levelStatus = LEVEL_STATUS_RUNNING;
    public int levelFinishStatus = 0;

    /**
     * Sets up what outlives a level: background, pause button, arrow and bow structure, physics
     * world and play sounds. The bow, arrow and level bodies come later from loadLevel, so update,
     * draw and onTouchEvent need loadLevel first.
     */
    public PlayScreen(GL2GameSurfaceRenderer _renderer) {

        bubbles = new ArrayList<>();
        pipes = new ArrayList<>();

        renderer = _renderer;

        bg = new BackgroundStatic(_renderer);
        pauseButton = new InnockButton(_renderer, 718f, 10f, _renderer.textureSource.commonTextures[TextureSource.PAUSE_BTN], new RectF(0, 0, 76, 76), new RectF(0, 0, 128, 128));

        // Index 0 is taken here, so every level uses the same arrow and bow structure.
        arrowBowStructure = renderer.dataSource.arrowBowStructures[0];

        createBox2DWorld();

        // sound set of the game screen
        renderer.soundManager.loadSounds(SoundManager.SOUND_GROUP_PLAY);
    }

    /**
     * Creates the level's bodies in box2Dworld and marks the level running; bubbles and pipes are
     * added to the existing lists, not swapped in.
     */
    public void loadLevel(LevelData _levelData) {

        level = _levelData;

        createArrow();

        bow = new Bow(renderer, level.bowData, arrowBowStructure.bowStructure);

        arrowInHandBoard = new ArrowInHandContainer(renderer, new PointF(15, 15), level.arrowCount);

        for (int i = 0; i < level.bubbles.size(); i++) {
            bubbles.add(new Bubble(renderer, box2Dworld, level.bubbles.get(i)));
        }
        for (int i = 0; i < level.pipes.size(); i++) {
            pipes.add(new Pipe(renderer, box2Dworld, level.pipes.get(i)));
        }

        levelStatus = LEVEL_STATUS_RUNNING;

        enabled = true;
    }

    public int getLevelStatus() {
        return levelStatus;
    }

    public int getLevelFinishStatus() {
        return levelFinishStatus;
    }

    /**
     * resume and pause change levelStatus and enabled together, so update and touch handling stop
     * and restart as one.
     */
    public void resume() {
        levelStatus = LEVEL_STATUS_RUNNING;
        enabled = true;
    }

    public void pause() {
        levelStatus = LEVEL_STATUS_PAUSED;
        enabled = false;
    }

    private void createArrow() {
        arrow = new Arrow(renderer, arrowBowStructure.arrowStructure);
    }

    private void createBox2DWorld() {
        // Gravity points along +y with size 50; this one world holds every bubble, pipe and arrow
        // body until destroy.
        Vec2 gravity = new Vec2(0, 50);
        box2Dworld = new World(gravity, true);
        box2Dworld.setContactListener(new B2BodyCustomContactListener());
    }

    /**
     * Takes the current level's bodies out of box2Dworld and zeroes the counters so loadLevel can
     * follow; levelStatus and enabled are left as they are, and loadLevel sets them again.
     */
    public void reset() {

        arrowShootedCount = 0;
        bubblePoppedCount = 0;
        successStar = 0;
        levelFinishStatus = 0;
        dynamicBubbleMoveWaitCount = 0;
        movingBubble = null;

        arrow.reset(box2Dworld);
        arrowInHandBoard.destroy();
        // Each body is destroyed before its entry is removed, and index 0 is taken until the list
        // is empty, so world and list stay in step.
        while (bubbles.size() > 0) {
            bubbles.get(0).destroy(box2Dworld);
            bubbles.remove(0);
        }
        while (pipes.size() > 0) {
            pipes.get(0).destroy(box2Dworld);
            pipes.remove(0);
        }
    }

    public void update() {

        if (levelStatus == LEVEL_STATUS_RUNNING) {
            //update box2d world
            box2Dworld.step(TIME_STEP, VEL_ITERATION, POS_ITERATION);
            // Forces applied during this step are cleared so they do not carry into the next one.
            box2Dworld.clearForces();

            //update bow
            bow.update();

            if (bow.isReleased) {

                // The shot uses the bow's force and angle as they stand on the update after the
                // release.
                arrow.shoot(box2Dworld, bow.force, bow.angleRadian);

                renderer.soundManager.playSound(renderer.soundManager.arrowShootSoundID, false, 1.0f);

                // arrow is in flight
                arrow.status = Arrow.STATUS_ON_AIR;
                // Resetting the bow clears the release, so the same release cannot shoot again on
                // the next update.
                bow.reset();
                arrowShootedCount++;
            }

            //update arrow
            if (arrow != null) {
                // On the bow the arrow follows the string; in the air Box2D moves it.
                if (arrow.status == Arrow.STATUS_ON_BOW) {
                    arrow.updateWithBow(bow.getThreadCenterOnWorld(), bow.angleRadian);
                } else if (arrow.status == Arrow.STATUS_ON_AIR) {
                    arrow.updateWithBox2D();

                    if (arrow.getPosition().x > 900 || arrow.getPosition().y > 600) { // arrow has left the screen
                        arrow.destroyB2Body(box2Dworld);
                        // The win test compares pops with the level's starting bubble count, and
                        // it runs only once the arrow is gone; a win takes priority over running
                        // out of arrows.
                        if (level.bubbles.size() == bubblePoppedCount) {
                            //set success stars
                            for (int i = 0; i < 3; i++) {
                                // Thresholds are tried from the three-star one down. With
                                // successStars {2, 4, 6} and 3 arrows shot, i=0 fails (3 > 2) and
                                // i=1 matches, so successStar = 3 - 1 = 2.
                                if (arrowShootedCount <= level.successStars[i]) {
                                    successStar = 3 - i;
                                    break;
                                }
                            }
                            levelStatus = LEVEL_STATUS_FINISHED;
                            levelFinishStatus = LEVEL_FINISH_STATUS_SUCCESS;
                            enabled = false;
                        } else if (arrowShootedCount < level.arrowCount) {
                            // arrow back on the bow
                            arrow.status = Arrow.STATUS_ON_BOW;
                            // One item leaves the hand board for each arrow put back on the bow.
                            arrowInHandBoard.removeFirstItem();
                        } else {
                            levelStatus = LEVEL_STATUS_FINISHED;
                            levelFinishStatus = LEVEL_FINISH_STATUS_FAILED;
                            enabled = false;
                        }
                    }
                }
            }

            // The counter stops at 51, so it equals 50 on exactly one update after reset: the 50th
            // running update starts the first dynamic bubble.
            if (dynamicBubbleMoveWaitCount < 51) {
                dynamicBubbleMoveWaitCount++;
            }
            if (dynamicBubbleMoveWaitCount == 50) {
                moveNextDynamicBubble();
            }

            //update movingBubble
            if (movingBubble != null) {
                movingBubble.update();
                PointF tPosition = movingBubble.getPosition();

                // The level fails once the moving bubble's whole circle is beyond y 480 or before
                // y 0. Example: radius 20 at y 505 gives 485 > 480.
                if ((tPosition.y - movingBubble.radius) > 480 || (tPosition.y + movingBubble.radius) < 0) {
                    movingBubble.destroy(box2Dworld);
                    bubbles.remove(movingBubble);
                    movingBubble = null;
                    levelStatus = LEVEL_STATUS_FINISHED;
                    levelFinishStatus = LEVEL_FINISH_STATUS_FAILED;
                    renderer.soundManager.playSound(renderer.soundManager.levelLostSoundID, false, 1.0f);

                    enabled = false;
                }
            }
            Bubble tBubble;
            for (int i = 0; i < bubbles.size(); i++) {
                tBubble = bubbles.get(i);

                // A popped bubble leaves both the world and the list; the i-- makes the next pass
                // read the element that shifted into index i.
                if (tBubble.getIsHittedByArrow()) {
                    bubblePoppedCount++;
                    tBubble.destroy(box2Dworld);
                    bubbles.remove(i);
                    renderer.soundManager.playSound(renderer.soundManager.bubblePopSoundID, false, 1.0f);
                    // Popping the moving bubble hands movement to the next dynamic bubble at once
                    // instead of waiting on the counter.
                    if (tBubble == movingBubble) {
                        movingBubble = null;
                        moveNextDynamicBubble();
                    }
                    i--;
                }
            }

            Pipe tPipe;
            for (int i = 0; i < pipes.size(); i++) {
                tPipe = pipes.get(i);

                // Hit pipes stay in the list; each update that sees a hit plays the glass sound
                // and updates the pipe.
                if (tPipe.getIsHittedByArrow()) {

                    renderer.soundManager.playSound(renderer.soundManager.arrowHitGlassSoundID, false, 1.0f);

                    tPipe.update();
                }
            }

            // After pause() the next update does nothing, since its whole body is guarded by the
            // running status.
            if (pauseButton.getIsTouched()) {

                pause();
                pauseButton.update();
            }

            arrowInHandBoard.update();
        }
    }

    /**
     * Starts the first dynamic bubble in list order. If there is none, movingBubble is left
     * unchanged.
     */
    private void moveNextDynamicBubble() {

        Bubble tBubble;
        for (int i = 0; i < bubbles.size(); i++) {
            tBubble = bubbles.get(i);
            // first dynamic bubble starts moving
            if (tBubble.type == Bubble.TYPE_DYNAMIC) {
                tBubble.startMoving();
                movingBubble = tBubble;
                break;
            }
        }
    }

    /**
     * Drawn back to front: background, bow, bubbles, pipes, arrow, hand board, then the pause
     * button on top.
     */
    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Alpha is set to fully opaque before any drawing, so a value left over from earlier
        // drawing cannot fade this screen.
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        bg.draw(renderer);
        bow.draw(renderer);

        for (int i = 0; i < bubbles.size(); i++)
            bubbles.get(i).draw(renderer);

        for (int i = 0; i < pipes.size(); i++)
            pipes.get(i).draw(renderer);

        arrow.draw(renderer);

        arrowInHandBoard.draw(renderer);

        pauseButton.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled && levelStatus == LEVEL_STATUS_RUNNING) {

            // Positions are scaled into game coordinates first, and every action type is passed
            // on, unlike the popups, which act only on ACTION_UP.
            PointF tPointF = renderer.getScaledTouchLocation(event.getX(), event.getY());

            // The bow gets touches only while the arrow rests on it, so it cannot be drawn again
            // while the arrow is in flight.
            if (arrow.status == Arrow.STATUS_ON_BOW) {
                bow.onTouchEvent(event.getAction(), tPointF);
            }

            pauseButton.onTouchEvent(event.getAction(), tPointF);
        }
    }

    /**
     * reset() runs first so bodies leave the world while it still exists. This unloads the play
     * sound group, which the constructor loaded.
     */
    public void destroy() {

        reset();
        bg.destroy();
        bow.destroy();
        arrow.destroy(box2Dworld);
        renderer.soundManager.unloadSounds(SoundManager.SOUND_GROUP_PLAY);
    }
}
