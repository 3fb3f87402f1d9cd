package com.peldedex.bubblearchery.data;

import java.util.ArrayList;

/**
 * One level as read from gameData.xml, with the progress DataSource applies to it.
 */
public class LevelData {
    public int arrowCount;
    /**
     * Ascending shot limits for 3, 2 and 1 stars.
     */
    public int[] successStars = new int[3];
    public BowData bowData;
    public ArrayList<BubbleData> bubbles = new ArrayList<BubbleData>();
    public ArrayList<PipeData> pipes = new ArrayList<PipeData>();

    public int starCount = 0;
    public boolean isLocked = true;
}
