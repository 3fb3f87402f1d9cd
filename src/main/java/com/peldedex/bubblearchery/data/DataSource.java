/*
 * Builds the level list from the gameData.xml asset and keeps the player's progress and sound
 * setting in Android shared preferences. The constructor first fills the single arrow-and-bow
 * geometry slot, then parses the XML. Parsing applies the saved preferences only after every level
 * is in the list, because they unlock levels and restore stars by list index. Later saves write
 * through an editor opened on the same preferences file, and level progress and star counts are
 * only ever raised.
 */
package com.peldedex.bubblearchery.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.util.Log;

import com.peldedex.bubblearchery.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataSource {
    private static final String TAG = "DataSource";
    /**
     * Kept in the document order of level elements, so a level's position here is the index used
     * in preference keys such as "level0".
     */
    public ArrayList<LevelData> levels = new ArrayList<LevelData>();
    /**
     * One slot, filled by generateArrowBowStructures before any XML is read.
     */
    public ArrowBowStructureCombo[] arrowBowStructures = new ArrowBowStructureCombo[1];
    private Context context;

    //Saved preference
    private int lastOpenLevelIndex = 0;    // Index of last open level
    /**
     * Stays true if the XML load throws, because loadSavedPrefs runs only at the end of a parse
     * that completes.
     */
    private boolean isSoundOn = true;

    public DataSource(Context context) {
        this.context = context;
        generateArrowBowStructures();
        loadData();
    }

    public boolean getIsSoundOn() {
        return isSoundOn;
    }

    public void setIsSoundOn(boolean isSoundOn) {
        this.isSoundOn = isSoundOn;
        // Writes to storage at once, so the new setting survives a restart without a separate save
        // call.
        saveSoundStatus();
    }

    /**
     * Method to load stored data in mobile's preference, if any
     */
    private void loadSavedPrefs() {
        // Must run after levels is filled, because the loop below indexes the list; parseXML calls
        // it as its last step.
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.savedPref), Context.MODE_PRIVATE);

        // Loading saved preferences
        lastOpenLevelIndex
                = prefs.getInt("lastOpenLevelIndex", 0);
        isSoundOn = prefs.getBoolean("isSoundOn", true);

        // Loading saved level stars
        for (int i=0; i<=lastOpenLevelIndex; i++) {
            // The bound is inclusive: with lastOpenLevelIndex 2, levels 0, 1 and 2 are unlocked
            // and keys level0, level1 and level2 are read, each defaulting to 0 stars.
            LevelData levelData = levels.get(i);
            levelData.starCount = prefs.getInt("level" + i, 0);
            levelData.isLocked = false;
        }
    }

    private SharedPreferences.Editor getPrefEditor() {
        // Opens the same named file as loadSavedPrefs, so keys written through this editor are the
        // ones read back at the next start.
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.savedPref), Context.MODE_PRIVATE);
        return prefs.edit();
    }

    /**
     * Saves level star count if the star is higher than previously saved
     * @param levelIndex
     * @param starCount
     */
    public void saveLevelStar(int levelIndex, int starCount) {
        LevelData levelData = levels.get(levelIndex);
        // Only a strict rise is stored: with 2 stars saved, a result of 3 is written, while a
        // result of 2 or 1 leaves both memory and storage unchanged.
        if (levelData.starCount < starCount) {
            levelData.starCount = starCount;
            SharedPreferences.Editor editor = getPrefEditor();
            editor.putInt("level" + levelIndex, starCount);
            // commit writes to storage synchronously before returning.
            editor.commit();
        }
    }

    /**
     * Saves the lastOpenLevelIndex if it is larger than previous one
     * @param lastOpenLevelIndex
     */
    public void saveLastOpenLevelIndex(int lastOpenLevelIndex) {
        // Progress never moves backward: going from 1 to 3 stores 3, and a later call with 2 does
        // nothing.
        if (this.lastOpenLevelIndex < lastOpenLevelIndex) {
            this.lastOpenLevelIndex = lastOpenLevelIndex;
            // Only the level at the new index is unlocked here; at the next start loadSavedPrefs
            // unlocks every level from 0 up to it.
            levels.get(this.lastOpenLevelIndex).isLocked = false;
            SharedPreferences.Editor editor = getPrefEditor();
            editor.putInt("lastOpenLevelIndex", this.lastOpenLevelIndex);
            editor.commit();
        }
    }

    public void saveSoundStatus() {
        // Writes the current field value rather than taking a parameter, so setIsSoundOn updates
        // the field before calling this.
        SharedPreferences.Editor editor = getPrefEditor();
        editor.putBoolean("isSoundOn", isSoundOn);
        editor.commit();
    }

    /**
     * Returns the smaller of the two ratios: for a limit of (1600, 480), scaleX is 0.5 and scaleY
     * is 1.0, so 0.5 is returned.
     */
    private float calcMinScale(PointF sceneScaleLimit) {
        float scaleX = 800.0f / sceneScaleLimit.x;
        float scaleY = 480.0f / sceneScaleLimit.y;
        return scaleX < scaleY ? scaleX : scaleY;
    }

    /**
     * Method to load levels' data from resources' assets
     */
    private void loadData() {
        AssetManager assetManager = context.getAssets();
        // The stream is closed whether parsing finishes or throws. On a read or parse error,
        // levels keeps whatever was added before the failure and saved preferences are not
        // applied.
        try (InputStream dataFileInputStream = assetManager.open("gameData.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // With namespace processing off, getName returns tag names exactly as written, which
            // is what the comparisons in parseXML match against.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(dataFileInputStream, null);

            parseXML(parser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.d("Test XML", "error");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("Test XML", "error");
        }
    }

    private void parseXML(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Log.d(TAG, "parseXML");
        // Only START_TAG events do work; text, end tags and unknown tag names fall through to
        // parser.next().
        int eventType = parser.getEventType();
        LevelData curLevel = null;

        while (eventType != XmlPullParser.END_DOCUMENT){
            String name = null;
            switch (eventType){
                case XmlPullParser.START_TAG:
                    name = parser.getName();

                    if (name.equals("level")) {
                        curLevel = new LevelData();
                        // Attributes are read by position, not by name, so their order in each
                        // element is fixed: for level, the arrow count comes first, then the
                        // success-star list.
                        curLevel.arrowCount = Integer.parseInt(parser.getAttributeValue(0));
                        // Parsing success stars
                        String[] successStarArray = parser.getAttributeValue(1).split(",");
                        for (int i=0; i<successStarArray.length; i++) {
                            // For example "3,2,1" fills successStars[0], [1] and [2] with 3, 2 and
                            // 1, so the list may not have more entries than the array holds.
                            curLevel.successStars[i] = Integer.parseInt(successStarArray[i]);
                        }
                        levels.add(curLevel);
                    }
                    else if (name.equals("bow")) {
                        // Bow, bubble and pipe elements attach to the most recent level element,
                        // so each must appear after one.
                        curLevel.bowData = new BowData(
                                Float.parseFloat(parser.getAttributeValue(0)),
                                Float.parseFloat(parser.getAttributeValue(1)));
                    }
                    else if (name.equals("bubble")) {
                        // Seven positional attributes map in order to type, colour code, x, y,
                        // size, angle in degrees and speed.
                        BubbleData newBubble = new BubbleData(
                                Integer.parseInt(parser.getAttributeValue(0)),
                                Integer.parseInt(parser.getAttributeValue(1)),
                                Float.parseFloat(parser.getAttributeValue(2)),
                                Float.parseFloat(parser.getAttributeValue(3)),
                                Float.parseFloat(parser.getAttributeValue(4)),
                                Float.parseFloat(parser.getAttributeValue(5)),
                                Float.parseFloat(parser.getAttributeValue(6)));
                        curLevel.bubbles.add(newBubble);
                    }
                    else if (name.equals("pipe")) {
                        // Five positional attributes: one integer followed by four floats, in the
                        // order PipeData's constructor takes them.
                        PipeData newPipe = new PipeData(
                                Integer.parseInt(parser.getAttributeValue(0)),
                                Float.parseFloat(parser.getAttributeValue(1)),
                                Float.parseFloat(parser.getAttributeValue(2)),
                                Float.parseFloat(parser.getAttributeValue(3)),
                                Float.parseFloat(parser.getAttributeValue(4)));
                        curLevel.pipes.add(newPipe);
                    }
                    break;
            }
            eventType = parser.next();
        }

        // Applied only once the whole document has been read, so every saved index can be looked
        // up in levels.
        loadSavedPrefs();
    }

    private void generateArrowBowStructures() {
        // Fills the only slot of arrowBowStructures with fixed geometry; the bow tips share x -28
        // and are mirrored about y 0 at -52 and 52.
        ArrowBowStructureCombo arrowBowStructureCombo = new ArrowBowStructureCombo();
        arrowBowStructures[0] = arrowBowStructureCombo;

        // Bow structure setting
        BowStructure bowStructure = new BowStructure();
        bowStructure.graphicTopLeft = new PointF(-53, -64);
        bowStructure.bowUpperTip = new PointF(-28, -52);
        bowStructure.bowLowerTip = new PointF(-28, 52);
        arrowBowStructureCombo.bowStructure = bowStructure;

        // Arrow structure setting
        ArrowStructure arrowStructure = new ArrowStructure();
        arrowStructure.graphicTopLeft = new PointF(-104, -8);
        arrowStructure.length = 100;
        arrowBowStructureCombo.arrowStructure = arrowStructure;
    }
}
