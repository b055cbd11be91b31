/*
 * One audio part of a track: its name, remote and local file, role flags and an integer offset.
 */
package com.briredor.choirplayer.model;

public interface IPart {
    String getName();
    String getFile();
    String getLocalFile();
    boolean isClick();
    boolean isClick2();
    boolean isCount();
    boolean isIntro();
    boolean isVoxCue();
    boolean isHighlight();
    int getOffset();
}
