/*
 * Lyric text with its display time in seconds; getShowTimeMs scales by 1000, turning 2.25 into
 * 2250.
 */
package com.briredor.choirplayer.model.remote;

import com.briredor.choirplayer.model.ILyric;

/**
 * Represents a lyrical element
 */
public class LyricDTO implements ILyric {

    float showTime;
    String lyric;

    @Override
    public float getShowTimeMs() {
        return getShowTime() * 1000;
    }

    @Override
    public float getShowTime() {
        return showTime;
    }

    @Override
    public String getLyric() {
        return lyric;
    }

} // class
