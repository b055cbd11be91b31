/*
 * Drives ChapterSeekBar through its time setters and checks three results: the thumb's position as
 * a percent of the total time, the chapter that holds the current time, and the listener calls
 * made when that chapter changes. A chapter's bounds are given in milliseconds.
 */
package com.briredor.choirplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.briredor.choirplayer.model.IChapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterSeekBarTest {

    /**
     * The seconds getters divide the same millisecond values by 1000, so both unit forms describe
     * one span.
     */
    private static IChapter chapter(String name, float startMs, float endMs) {
        return new IChapter() {
            public String getName() { return name; }
            public float getStartTime() { return startMs / 1000f; }
            public float getEndTime() { return endMs / 1000f; }
            public float getStartTimeMs() { return startMs; }
            public float getEndTimeMs() { return endMs; }
        };
    }

    @Test
    public void timeMovesTheThumbAndSelectsTheChapterUnderIt() {
        ChapterSeekBar bar = new ChapterSeekBar(RuntimeEnvironment.getApplication());
        IChapter verse = chapter("verse", 60000, 120000);
        IChapter intro = chapter("intro", 0, 60000);
        List<IChapter> changes = new ArrayList<>();
        // The listener records every chapter it is given, null included, in call order.
        bar.setChapterSeekBarListener(changes::add);
        bar.setChapters(new ArrayList<>(Arrays.asList(verse, intro)));
        bar.setTotalTime(240000);

        bar.setCurrentTime(90000);
        // 90000 / 240000 = 0.375, reported as 37.5, so the percent runs from 0 to 100; 90000 falls
        // inside verse's span of 60000 to 120000.
        assertEquals(37.5f, bar.getPercent(), 0.001f);
        assertSame(verse, bar.getCurrentChapter());

        // A chapter's end is exclusive, so its end time belongs to no chapter here.
        bar.setCurrentTime(200000);
        // 200000 is past both chapters, which together cover 0 to 120000, so no chapter is
        // current.
        assertNull(bar.getCurrentChapter());
        // There are only two calls: verse on entering it at 90000 and null on leaving it at
        // 200000; setChapters and setTotalTime reported nothing.
        assertEquals(Arrays.asList(verse, null), changes);

        // Moving to the selected chapter puts the thumb at its start, and intro starts at 0.
        bar.setChapter(intro);
        bar.setPercentToHighlightedChapter();
        assertEquals(0f, bar.getPercent(), 0f);
    }

    @Test
    public void noTotalTimeKeepsTheThumbAtTheStart() {
        ChapterSeekBar bar = new ChapterSeekBar(RuntimeEnvironment.getApplication());
        // With no total time the percent stays 0 instead of being computed from 5000 / 0.
        bar.setTotalTime(0);
        bar.setCurrentTime(5000);
        assertEquals(0f, bar.getPercent(), 0f);
    }
}
