/*
 * Orders chapters by ascending start time.
 */
package com.briredor.choirplayer.view;

import com.briredor.choirplayer.model.IChapter;

import java.util.Comparator;

class ChapterOrderComparator implements Comparator<IChapter> {

    final ChapterSeekBar seekBar;

    ChapterOrderComparator(final ChapterSeekBar seekBar) { this.seekBar = seekBar; }

    @Override
    public int compare(final IChapter lhs, final IChapter rhs)  {
        // Never returns 0, so two chapters with equal start times each compare as greater than the
        // other.
        return (lhs.getStartTimeMs() < rhs.getStartTimeMs()) ? -1 : 1;
    }

}
