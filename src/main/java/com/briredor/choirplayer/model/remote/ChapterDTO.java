/*
 * A named chapter with start and end times in seconds; the Ms getters multiply by 1000, so 1.5
 * becomes 1500.
 */
package com.briredor.choirplayer.model.remote;

import com.briredor.choirplayer.model.IChapter;

public class ChapterDTO implements IChapter {
    String name;
    float startTime;
    float endTime;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public float getStartTimeMs()
    {
        return getStartTime() * 1000;
    }

    @Override
    public float getEndTime() {
        return endTime;
    }

    @Override
    public float getEndTimeMs()
    {
        return getEndTime() * 1000;
    }

} // class
