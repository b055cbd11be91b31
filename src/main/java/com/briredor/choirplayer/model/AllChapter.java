/*
 * Stands for the whole track as one chapter: its name is the chapter_all string read through the
 * application context, and its bounds are the fixed values Float.MIN_VALUE (the smallest positive
 * float) and Float.MAX_VALUE, returned unchanged by both the plain and the millisecond getters.
 */
package com.briredor.choirplayer.model;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayers.R;

public class AllChapter implements IChapter {
    public static final float START_TIME = Float.MIN_VALUE;
    public static final float END_TIME = Float.MAX_VALUE;
    @Override
    public String getName() {
        return ChoirApplication.getContext().getResources().getString(R.string.chapter_all);
    }

    @Override
    public float getStartTime() {
        return START_TIME;
    }

    @Override
    public float getEndTime() {
        return END_TIME;
    }

    @Override
    public float getStartTimeMs() {
        return START_TIME;
    }

    @Override
    public float getEndTimeMs() {
        return END_TIME;
    }


}
