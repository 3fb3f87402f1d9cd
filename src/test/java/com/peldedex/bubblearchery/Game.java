/*
 * Test harness that boots GameActivity under Robolectric and calls the renderer's surface
 * callbacks and onDrawFrame itself, idling the main looper after each frame. Touches go straight
 * to the surface view's onTouchEvent, and private renderer and screen state is read by reflection.
 * Most methods return this, so taps, frames and shots chain; the constructor prepares the device
 * and draws the first frame, so a Game must exist before anything else is called.
 */
package com.peldedex.bubblearchery;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.component.play.Arrow;
import com.peldedex.bubblearchery.data.BowData;
import com.peldedex.bubblearchery.screen.LevelTransitionPopupScreen;
import com.peldedex.bubblearchery.screen.PlayScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts GameActivity as the host does and drives its renderer as the GL thread does, on an
 * 800x480 surface so touches map 1:1 to the game area.
 */
public class Game {
    /**
     * Expected values of the renderer's mainScreenIndex, read through mainScreen().
     */
    public static final int START = 0, CREDIT = 1, LEVELS = 2, PLAY = 3, LEAVING = 4;
    /**
     * Expected values of the renderer's popupScreenIndex, read through popup().
     */
    public static final int NO_POPUP = 0, TRANSITION = 1, QUIT = 2, SETTINGS = 4;

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final GameSurfaceView view;
    public final GL2GameSurfaceRenderer renderer;

    /** Tells the host what a device would: GL ES 2.0 and the background track. */
    public static void deviceHasGles2() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is version 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.background_sound);
        // Registers the background track's resource URI with ShadowMediaPlayer as a 1000 ms clip
        // with no preparation delay, so the player the activity creates for it has media info to
        // use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public Game() {
        deviceHasGles2();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views looked up below exist.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.gameScreen);
        renderer = (GL2GameSurfaceRenderer) view.getRenderer();
        // Create, then size, then one frame, in the order a GLSurfaceView calls them, so the first
        // screen exists before any touch.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        frames(1);
    }

    public Game frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
            // Idling runs what the frame posted to the main thread before the next frame or
            // assertion, so checks on views, as in AdsTest, see it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    public void touch(int action, float x, float y) {
        // Each event is recycled right after dispatch, so the view must not keep a reference to
        // it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Press and release at one point, then one frame. */
    public Game tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return frames(1);
    }

    /** Progress saved as the game saves it, before the game starts. */
    public static SharedPreferences.Editor saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("savedPref", Context.MODE_PRIVATE).edit();
    }

    /** From the start screen through level selection to a level on the first page. */
    public Game playLevel(int index) {
        // (400, 200) on the start screen opens level selection.
        tap(400, 200).frames(1);
        // Thumbs form rows of five, 130 px apart from (140, 80): index 7 taps (140 + 2 * 130, 80 +
        // 130) = (400, 210).
        return tap(140 + (index % 5) * 130, 80 + (index / 5) * 130).frames(1);
    }

    public PlayScreen play() {
        return get("playScreen");
    }

    /** Pulls the string 100 px behind the bow, opposite the aim, and lets go. */
    public Game shoot(double degrees) {
        // The bow position comes from the current level's data, found through the renderer's
        // levelIndex field.
        BowData bow = renderer.dataSource.levels.get(this.<Integer>get("levelIndex")).bowData;
        // At 0 degrees the pull point is (bow.x - 100, bow.y); at 90 it is (bow.x, bow.y - 100),
        // so with y growing downward positive angles aim below the horizontal.
        float x = (float) (bow.x - 100 * Math.cos(Math.toRadians(degrees)));
        float y = (float) (bow.y - 100 * Math.sin(Math.toRadians(degrees)));
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A frame between press and release lets the play screen register the pull before it is
        // let go.
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
        // Frames continue while the level runs and the arrow is in flight, capped at 400, so a
        // shot that never lands cannot hang the test.
        for (int i = 0; i < 400 && play().levelStatus == PlayScreen.LEVEL_STATUS_RUNNING
                && ((Arrow) get(play(), "arrow")).status == Arrow.STATUS_ON_AIR; i++)
            frames(1);
        return this;
    }

    public LevelTransitionPopupScreen transition() {
        return get("levelTransitionPopupScreen");
    }

    public boolean played(int rawId) {
        // The sound manager's private SoundPool is read so that its shadow can report whether a
        // raw resource was ever played.
        SoundPool pool = get(renderer.soundManager, "soundPool");
        return shadowOf(pool).wasResourcePlayed(rawId);
    }

    public Game back() {
        activity.onBackPressed();
        return frames(1);
    }

    public int mainScreen() {
        return get("mainScreenIndex");
    }

    public int popup() {
        return get("popupScreenIndex");
    }

    /**
     * The unchecked generic cast means a wrong expected type fails with a ClassCastException where
     * the result is used.
     */
    public <T> T get(String rendererField) {
        return ReflectionHelpers.getField(renderer, rendererField);
    }

    public static <T> T get(Object owner, String field) {
        return ReflectionHelpers.getField(owner, field);
    }
}
