/*
 * Copies a Chapter's name and its start and end times into a plain object whose fields match the
 * JSON export.
 */
package com.briredor.choirplayer.model.json;

import com.briredor.choirplayer.model.db.Chapter;

public class ChapterJson {
    float endTime;
    String name;
    float startTime;

    public static ChapterJson fromChapter(Chapter chapter) {
        ChapterJson chapterJson = new ChapterJson();
        chapterJson.endTime = chapter.getEndTime();
        chapterJson.startTime = chapter.getStartTime();
        chapterJson.name = chapter.getName();
        return chapterJson;
    }
}
