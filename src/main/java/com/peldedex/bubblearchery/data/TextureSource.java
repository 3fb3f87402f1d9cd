/*
 * Loads PNG assets into OpenGL textures grouped by screen or popup, keeping each group's texture
 * ids in its own int array whose slots are chosen by the public index constants. Each load method
 * decodes its images from the activity's AssetManager and stores the id returned by
 * OpenGLUtils.LoadTexture. The paired unload method passes the whole array to glDeleteTextures.
 * Both run GL calls, so they need a thread with a current GL context, and a group must be loaded
 * again after unloading because the arrays still hold the deleted ids. createTextureSprite cuts
 * one sprite sheet into equal cells and makes a texture for each cell.
 */
package com.peldedex.bubblearchery.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.peldedex.bubblearchery.GameActivity;
import com.peldedex.bubblearchery.OpenGLUtils;

import java.io.IOException;

public class TextureSource {
    private static final String TAG = "TextureSource";
    private Context context;
    /**
     * Taken from GameActivity in the constructor, so every asset read in this class goes through
     * that one manager.
     */
    private AssetManager assetManager;

    // Common texture indices
    public static final int BACK_BTN = 0;
    public static final int HELP_BTN = 1;
    public static final int LEVEL_BTN = 2;
    public static final int NEXT_BTN = 3;
    public static final int PLAY_BTN = 4;
    public static final int RESTART_BTN = 5;
    public static final int PAUSE_BTN = 6;
    public static final int TRANSPARENT_COVER = 7;
    public static final int OBJECT_SOUND_SMALL_BTN_ON = 8;
    public static final int OBJECT_SOUND_SMALL_BTN_OFF = 9;
    /**
     * Ten slots, one for each index constant from 0 to 9 above.
     */
    public int[] commonTextures = new int[10];

    // Level number
    public int[] levelNumTextures = new int[21];

    // Start screen texture indices
    public static final int START_SCREEN_BG = 0;
    /**
     * One slot, addressed by START_SCREEN_BG.
     */
    public int[] startScreenTextures = new int[1];

    // Level screen texture indices
    public static final int LEVEL_SCREEN_BG = 0;
    public static final int LEVEL_THUMB_BG = 1;
    public static final int LEVEL_THUMB_LOCK = 2;
    public static final int LEVEL_THUMB_OFF_STAR = 3;
    public static final int LEVEL_THUMB_ON_STAR = 4;
    /**
     * Five slots, matching LEVEL_SCREEN_BG through LEVEL_THUMB_ON_STAR.
     */
    public int[] levelScreenTextures = new int[5];

    // Credit screen texture indices
    public static final int CREDIT_SCREEN_BG = 0;
    public static final int CREDIT_LOGO = 1;
    public static final int CREDIT_NAME_1 = 2;
    public static final int CREDIT_NAME_2 = 3;
    /**
     * Four slots, matching CREDIT_SCREEN_BG through CREDIT_NAME_2.
     */
    public int[] creditScreenTextures = new int[4];

    // Play screen texture indices
    public static final int PLAY_SCREEN_BG = 0;
    public static final int ARROW = 1;
    public static final int BOW = 2;
    public static final int ROPE = 3;

    /**
     * Bubble slots do not follow BubbleData's colour codes: red code 0 maps to slot 9, green code
     * 1 to slot 5 and blue code 2 to slot 4, so looking up a texture from colorType needs an
     * explicit mapping rather than an offset.
     */
    public static final int BUBBLE_RED = 9;
    public static final int BUBBLE_BLUE = 4;
    public static final int BUBBLE_GREEN = 5;
    public static final int BUBBLE_ORANGE = 6;
    public static final int BUBBLE_PINK = 7;
    public static final int BUBBLE_PURPLE = 8;
    public static final int BUBBLE_YELLOW = 10;

    public static final int PIPE_NARROW = 11;
    public static final int PIPE_30 = 12;
    public static final int PIPE_40 = 13;

    public static final int ARROW_HAVE = 14;
    public static final int ARROW_BASE_LEFT = 15;
    public static final int ARROW_BASE_CENTER = 16;
    public static final int ARROW_BASE_RIGHT = 17;

    /**
     * Indexed by the play screen constants above; unloadPlayScreenTextures passes every slot of
     * this array to glDeleteTextures.
     */
    public int[] playScreenTextures = new int[19];

    // Quit popup indices
    public static final int QUIT_POPUP_BG = 0;
    /**
     * One slot, addressed by QUIT_POPUP_BG.
     */
    public int[] quitPopupTextures = new int[1];

    // Settings popup indices
    public static final int SETTINGS_POPUP_BG = 0;
    public static final int SETTINGS_SOUND_ON = 1;
    public static final int SETTINGS_SOUND_OFF = 2;
    /**
     * Three slots: the popup background and the sound on and off images.
     */
    public int[] settingsPopupTextures = new int[3];

    // Level transition popup texture indices
    public static final int LEVEL_TRANSITION_POPUP_COMPLETED_BG = 0;
    public static final int LEVEL_TRANSITION_POPUP_FAILED_BG = 1;
    public static final int LEVEL_TRANSITION_POPUP_PAUSED_BG = 2;
    public static final int STAR_ON = 3;
    public static final int STAR_OFF = 4;
    /**
     * Five slots: three popup backgrounds followed by the lit and unlit star images.
     */
    public int[] levelTransitionPopupTextures = new int[5];

    public TextureSource(Context context) {
        // The cast requires the given context to be a GameActivity; any other context throws
        // ClassCastException here.
        this.context = context;
        assetManager = ((GameActivity) context).assetManager;
    }

    /**
     * Cuts a sprite sheet into cutImageCount equal cells, read left to right and top to bottom in
     * rows of columnCount, and stores one texture per cell in textureBufferArray starting at index
     * 0. Each cell is drawn at the top-left of a canvasSize bitmap, so anything beyond canvasSize
     * in either direction is clipped.
     */
    private void createTextureSprite(
            String sourceImageFilePath, int textureBufferIndex, int columnCount,
            int cutImageCount, int[] textureBufferArray,
            Point canvasSize, Point imageSize) {
        Bitmap importedImage = null;
        try {
            // If the file cannot be opened, the method logs and returns with textureBufferArray
            // unchanged.
            importedImage = BitmapFactory.decodeStream(
                    assetManager.open(sourceImageFilePath));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return;
        }

        // Creation of canvas
        Bitmap canvasBitmap = Bitmap.createBitmap(
                canvasSize.x, canvasSize.y, Bitmap.Config.ARGB_8888);
        // The same bitmap backs every cell; each pass erases it, redraws it and hands it to
        // LoadTexture.
        Canvas canvas = new Canvas(canvasBitmap);

        for (int i=0; i<cutImageCount; i++) {
            // Clearing to fully transparent is needed because drawBitmap blends over existing
            // pixels, so without it the transparent areas of a cell would show the previous cell.
            canvasBitmap.eraseColor(0x00000000);

            // Row-major position: with columnCount 4, cell 5 is column 1, row 1, so srcRect spans
            // from (imageSize.x, imageSize.y) to (2*imageSize.x, 2*imageSize.y).
            int xPos = i % columnCount;
            int yPos = i / columnCount;

            Rect srcRect = new Rect(
                    xPos * imageSize.x, yPos * imageSize.y,
                    xPos * imageSize.x + imageSize.x, yPos * imageSize.y + imageSize.y);
            Rect dstRect = new Rect(0, 0, imageSize.x, imageSize.y);

            canvas.drawBitmap(importedImage, srcRect, dstRect, null);

            // The texture is created from the canvas before the next pass erases it.
            textureBufferArray[i] =
                    OpenGLUtils.LoadTexture(canvasBitmap, false);
        }

        // Both bitmaps are recycled only after the last cell's texture has been created from them.
        canvasBitmap.recycle();
        importedImage.recycle();
    }

    /**
     * Method to load common textures
     */
    public void loadCommonTextures() {
        try {
            // Each line decodes one PNG and turns it into a GL texture. An IOException from any
            // file skips every later line in this try, leaving those slots at their previous
            // values, which start as 0.
            commonTextures[BACK_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/back_button.png")), true);
            commonTextures[HELP_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/help_button.png")), true);
            commonTextures[LEVEL_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/level_button.png")), true);
            commonTextures[NEXT_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/next_button.png")), true);
            commonTextures[PLAY_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/play_button.png")), true);
            commonTextures[RESTART_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/refresh_button.png")), true);
            commonTextures[PAUSE_BTN] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/pause_button.png")), true);
            commonTextures[TRANSPARENT_COVER] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/transparent_cover.png")), true);
            commonTextures[OBJECT_SOUND_SMALL_BTN_ON] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/sound_on_small_button.png")), true);
            commonTextures[OBJECT_SOUND_SMALL_BTN_OFF] = OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(assetManager.open("img/common/sound_off_small_button.png")), true);

            // Level number textures
            for (int i = 0; i < levelNumTextures.length; i++) {
                // Slot i takes level_num_(i+1).png, so levelNumTextures[0] holds the image for
                // level 1 and the loop reads 21 files.
                levelNumTextures[i] = OpenGLUtils.LoadTexture(
                        BitmapFactory.decodeStream(assetManager.open("img/common/level_num_" + (i + 1) + ".png")), true);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free common textures from RAM
     */
    public void unloadCommonTextures() {
        // glDeleteTextures ignores entries that are 0 or that name no texture, so slots a failed
        // load never reached cause no GL error.
        GLES20.glDeleteTextures(commonTextures.length, commonTextures, 0);
    }

    /**
     * Method to load start screen textures
     */
    public void loadStartScreenTextures() {
        try {
            // A failure to open this single asset leaves the slot at its previous value and is
            // only logged.
            startScreenTextures[START_SCREEN_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/start_screen/start_screen_bg.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free start screen textures from RAM
     */
    public void unloadStartScreenTextures() {
        // The array keeps the deleted id afterwards, so loadStartScreenTextures must run again
        // before this background is drawn.
        GLES20.glDeleteTextures(startScreenTextures.length, startScreenTextures, 0);
    }

    /**
     * Method to load credit screen textures
     */
    public void loadCreditScreenTextures() {
        try {
            // The four credit images load in slot order; if one fails, it and every later slot
            // keep their previous values.
            creditScreenTextures[CREDIT_SCREEN_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/credit_screen/credit_screen_bg.png")), true);
            creditScreenTextures[CREDIT_LOGO] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/credit_screen/credit_logo.png")), true);
            creditScreenTextures[CREDIT_NAME_1] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/credit_screen/credit_name1.png")), true);
            creditScreenTextures[CREDIT_NAME_2] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/credit_screen/credit_name2.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free credit screen textures from RAM
     */
    public void unloadCreditScreenTextures() {
        // Deletes all four credit textures in one call; the ids stay in the array until the next
        // load overwrites them.
        GLES20.glDeleteTextures(creditScreenTextures.length, creditScreenTextures, 0);
    }

    /**
     * Method to load level screen textures
     */
    public void loadLevelScreenTextures() {
        try {
            // The five images load in slot order, from background to lit star; one missing file
            // stops the rest of the group.
            levelScreenTextures[LEVEL_SCREEN_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_screen/level_screen_bg.png")), true);
            levelScreenTextures[LEVEL_THUMB_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_screen/level_thumb_bg.png")), true);
            levelScreenTextures[LEVEL_THUMB_LOCK] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_screen/level_thumb_lock.png")), true);
            levelScreenTextures[LEVEL_THUMB_OFF_STAR] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_screen/level_thumb_off_star.png")), true);
            levelScreenTextures[LEVEL_THUMB_ON_STAR] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_screen/level_thumb_on_star.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free level screen textures from RAM
     */
    public void unloadLevelScreenTextures() {
        // Called with the full array length, so every slot from background to lit star is released
        // together.
        GLES20.glDeleteTextures(levelScreenTextures.length, levelScreenTextures, 0);
    }

    /**
     * Method to load play screen textures
     */
    public void loadPlayScreenTextures() {
        try {
            // Slots are written through the constants, so the file order here need not match slot
            // order: bubble_blue goes to slot 4 while bubble_red goes to slot 9.
            playScreenTextures[TextureSource.PLAY_SCREEN_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/playscreen_bg.png")), true);

            playScreenTextures[TextureSource.ARROW] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/arrow.png")), true);

            playScreenTextures[TextureSource.BOW] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bow.png")), true);
            playScreenTextures[TextureSource.ROPE] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/rope_wood.png")), true);

            playScreenTextures[TextureSource.BUBBLE_BLUE] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bubble_blue.png")), true);
            playScreenTextures[TextureSource.BUBBLE_GREEN] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bubble_green.png")), true);
            playScreenTextures[TextureSource.BUBBLE_ORANGE] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bubble_orange.png")), true);
            playScreenTextures[TextureSource.BUBBLE_PINK] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bubble_pink.png")), true);
            playScreenTextures[TextureSource.BUBBLE_PURPLE] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bubble_purple.png")), true);
            playScreenTextures[TextureSource.BUBBLE_RED] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bubble_red.png")), true);
            playScreenTextures[TextureSource.BUBBLE_YELLOW] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/bubble_yellow.png")), true);

            // The three pipe images take slots 11 to 13.
            playScreenTextures[TextureSource.PIPE_NARROW] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/pipe_narrow.png")), true);
            playScreenTextures[TextureSource.PIPE_30] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/pipe30.png")), true);
            playScreenTextures[TextureSource.PIPE_40] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/pipe40.png")), true);

            // Stored in slot 14, separate from the arrow sprite in slot 1.
            playScreenTextures[TextureSource.ARROW_HAVE] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/arrow_have.png")), true);

            // The three arrow base pieces fill slots 15, 16 and 17 in left, centre, right order.
            playScreenTextures[TextureSource.ARROW_BASE_LEFT] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/arrow_base_left.png")), true);
            playScreenTextures[TextureSource.ARROW_BASE_CENTER] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/arrow_base_center.png")), true);
            playScreenTextures[TextureSource.ARROW_BASE_RIGHT] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/play_screen/arrow_base_right.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free play screen textures from RAM
     */
    public void unloadPlayScreenTextures() {
        // Releases the play screen group in one call, bubbles, pipes and arrow pieces included.
        GLES20.glDeleteTextures(playScreenTextures.length, playScreenTextures, 0);
    }

    /**
     * Method to load quit popup textures
     */
    public void loadQuitPopupTextures() {
        try {
            // A failure here is only logged, and the slot keeps its previous id.
            quitPopupTextures[QUIT_POPUP_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/quit_popup/quit_popup_bg.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free quit popup textures from RAM
     */
    public void unloadQuitPopupTextures() {
        // The deleted id stays in quitPopupTextures, so loadQuitPopupTextures must run again
        // before the popup is shown.
        GLES20.glDeleteTextures(quitPopupTextures.length, quitPopupTextures, 0);
    }

    /**
     * Method to load settings popup textures
     */
    public void loadSettingsPopupTextures() {
        try {
            // Background first, then the sound on and off images; a missing background skips both
            // sound images.
            settingsPopupTextures[SETTINGS_POPUP_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/settings_popup/settings.png")), true);
            settingsPopupTextures[SETTINGS_SOUND_ON] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/settings_popup/settings_on.png")), true);
            settingsPopupTextures[SETTINGS_SOUND_OFF] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/settings_popup/settings_off.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free settings popup textures from RAM
     */
    public void unloadSettingsPopupTextures() {
        // All three settings textures are released together, so the popup cannot be drawn until
        // its load method runs again.
        GLES20.glDeleteTextures(settingsPopupTextures.length, settingsPopupTextures, 0);
    }

    /**
     * Method to load level transition popup textures
     */
    public void loadLevelTransitionPopupTextures() {
        try {
            // Three backgrounds for completed, failed and paused, then the two star images; a
            // failure on any file leaves the later slots at their previous values.
            levelTransitionPopupTextures[LEVEL_TRANSITION_POPUP_COMPLETED_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_transition_popup/popup_level_completed_bg.png")), true);
            levelTransitionPopupTextures[LEVEL_TRANSITION_POPUP_FAILED_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_transition_popup/popup_level_failed_bg.png")), true);
            levelTransitionPopupTextures[LEVEL_TRANSITION_POPUP_PAUSED_BG] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_transition_popup/popup_level_paused_bg.png")), true);
            levelTransitionPopupTextures[STAR_ON] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_transition_popup/star_on.png")), true);
            levelTransitionPopupTextures[STAR_OFF] =
                    OpenGLUtils.LoadTexture(BitmapFactory.decodeStream(
                            assetManager.open("img/level_transition_popup/star_off.png")), true);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Method to free level transition popup textures from RAM
     */
    public void unloadLevelTransitionPopupTextures() {
        // Passes all five ids at once; entries that are 0 are skipped by glDeleteTextures.
        GLES20.glDeleteTextures(levelTransitionPopupTextures.length,
                levelTransitionPopupTextures, 0);
    }
}
