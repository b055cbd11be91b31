/*
 * Everything the player asks of a loaded track: the Track row, per-part arrays of offsets,
 * performance flags, pitch values and local paths, the part, chapter and lyric lists, and flags
 * for count-in, click, playability and presence on the device.
 */
package com.briredor.choirplayer.model;

import com.briredor.choirplayer.model.db.Track;

import java.util.ArrayList;

public interface IPlayable {
    Track getTrack();
    IPart getPart(int partIndex);
    int[] getPartOffsets();
    boolean [] getPartPerformances();
    double [] getPartPerformancesOriginalPitch();
    String[] getPartLocalPaths();
    long getTrackId();
    String getPlayableId();
    String getProductId();
    String getTitle();
    String getSubTitle();
    String getArtist();
    String getBand();
    boolean hasCount();
    boolean hasClick();
    boolean isAbleToPlay();
    ArrayList<? extends IPart> getIParts();
    ArrayList<? extends IPart> getFullIParts();
    ArrayList<? extends IChapter> getIChapters();
    boolean hasLyrics();
    ArrayList<? extends ILyric> getILyrics();
    boolean isOnDevice();
}
