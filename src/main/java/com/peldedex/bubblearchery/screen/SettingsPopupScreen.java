/*
 * Shows the settings popup over a translucent full-screen cover, with a sound on/off toggle and
 * three invisible hit areas: privacy policy, about and close. onTouchEvent gives each ACTION_UP
 * position to all four controls, and update then handles at most one of them per call, in a fixed
 * order. Privacy opens an external viewer and leaves the popup active; about and close set
 * one-update flags for the caller and disable the popup; the toggle saves the sound setting and
 * starts or stops background music.
 */
package com.peldedex.bubblearchery.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.component.screen.Background;
import com.peldedex.bubblearchery.component.screen.InvisibleButton;
import com.peldedex.bubblearchery.component.screen.OnOffButton;
import com.peldedex.bubblearchery.data.TextureSource;

public class SettingsPopupScreen {
    //for debug
    private static final String TAG = "SettingsPopupScreen";

    private Background background;
    private Background trBackground;
    private GL2GameSurfaceRenderer renderer;

    private InvisibleButton privacyPolicyButton;
    private InvisibleButton aboutButton;
    private InvisibleButton closeButton;

    private OnOffButton soundButton;

    /**
     * True only for the update in which that button was handled; update clears both at its start.
     */
    public boolean isAboutButtonClicked;
    public boolean isCloseButtonClicked;
    public boolean enabled = false;

    public SettingsPopupScreen(GL2GameSurfaceRenderer _renderer) {
        isAboutButtonClicked = false;
        isCloseButtonClicked = false;

        renderer = _renderer;

        //create transparent black background
        trBackground = new Background(_renderer, new PointF(0, 0), new PointF(1024, 512), _renderer.textureSource.commonTextures[TextureSource.TRANSPARENT_COVER]);
        //create background
        background = new Background(_renderer, new PointF(144, 94), new PointF(512, 512), _renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_POPUP_BG]);

        privacyPolicyButton = new InvisibleButton(new PointF(315, 260), new PointF(192, 44));
        aboutButton = new InvisibleButton(new PointF(315, 312), new PointF(192, 44));
        closeButton = new InvisibleButton(new PointF(560, 338), new PointF(70, 70));

        // The toggle starts from the stored sound setting, so it shows the current state whenever
        // the popup is built.
        soundButton = new OnOffButton(_renderer, new PointF(443, 197), new PointF(80f, 28f), _renderer.dataSource.getIsSoundOn(), new PointF(128f, 32f), _renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_ON], _renderer.textureSource.settingsPopupTextures[TextureSource.SETTINGS_SOUND_OFF]);

        enabled = true;
    }

    public void update() {

        isAboutButtonClicked = false;
        isCloseButtonClicked = false;

        // This else-if chain handles one control per update in this order; a touch recorded on a
        // later control is not handled in the same call.
        if (privacyPolicyButton.getIsTouched()) {

            privacyPolicyButton.update();

            Uri uri = Uri.parse( "http://studio.example/privacy.html" );
            // An ACTION_VIEW intent hands the policy address to whatever app can show it. A
            // SecurityException or ActivityNotFoundException is only logged, and the popup stays
            // enabled either way.
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            try
            {
                renderer.context.startActivity( intent );
            }
            catch( SecurityException ex ) { Log.d(TAG, "SecurityException Error"); }
            catch( ActivityNotFoundException ex ) { Log.d(TAG, "ActivityNotFoundException Error"); }

        } else if (aboutButton.getIsTouched()) {
            isAboutButtonClicked = true;

            enabled = false;
            aboutButton.update();
        } else if (closeButton.getIsTouched()) {
            isCloseButtonClicked = true;

            enabled = false;
            closeButton.update();
        } else if (soundButton.getIsStateChanged()) {

            soundButton.update();

            // The new setting is stored first, then the music follows it: on loads and plays the
            // background sound, off stops it.
            renderer.dataSource.setIsSoundOn(soundButton.getIsOn());
            if (soundButton.getIsOn())
                renderer.soundManager.loadAndPlayBackgroundSound(renderer.soundManager.backgroundSound);
            else
                renderer.soundManager.stopBackgroundSound();
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);

        trBackground.draw(renderer);
        background.draw(renderer);

        // Only the toggle is drawn over the background; the three hit areas have no drawing of
        // their own.
        soundButton.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event) {

        if (enabled) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF tPointF = renderer.getScaledTouchLocation(event.getX(), event.getY());

                privacyPolicyButton.onTouchEvent(tPointF);
                aboutButton.onTouchEvent(tPointF);
                closeButton.onTouchEvent(tPointF);

                soundButton.onTouchEvent(tPointF);
            }
        }
    }

    public void destroy() {
        trBackground.destroy();
        background.destroy();
        soundButton.destroy();
    }
}
