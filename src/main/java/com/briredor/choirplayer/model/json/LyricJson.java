/*
 * Copies a Lyric's text and show time into a plain object whose fields match the JSON export.
 */
package com.briredor.choirplayer.model.json;

import com.briredor.choirplayer.model.db.Lyric;

public class LyricJson {
    String lyric;
    float showTime;

    public static LyricJson fromLyric(Lyric lyric) {
        LyricJson lyricJson = new LyricJson();
        lyricJson.lyric = lyric.getLyric();
        lyricJson.showTime = lyric.getShowTime();
        return lyricJson;
    }
}
