/*
 * A lyric line with the time it appears, plain and in milliseconds.
 */
package com.briredor.choirplayer.model;

public interface ILyric {
    String getLyric();
    float getShowTime();
    float getShowTimeMs();
}
