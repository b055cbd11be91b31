/*
 * A named time span; Chapter gives seconds, and milliseconds as seconds times 1000.
 */
package com.briredor.choirplayer.model;

public interface IChapter {
    String getName();
    float getStartTime();
    float getEndTime();

    float getStartTimeMs();
    float getEndTimeMs();
}
