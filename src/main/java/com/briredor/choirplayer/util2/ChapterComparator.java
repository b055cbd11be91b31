/*
 * Orders chapters by ascending start time and places null chapters after all non-null ones.
 */
package com.briredor.choirplayer.util2;

import com.briredor.choirplayer.model.IChapter;

import java.util.Comparator;

public class ChapterComparator implements Comparator<IChapter> {

    @Override
    public int compare(IChapter o1, IChapter o2) {
        if (o1 == null && o2 == null) return 0;
        // A null on either side sorts last, so [null, c] sorts to [c, null].
        if (o1 == null) return 1;
        if (o2 == null) return -1;

        return Float.compare(o1.getStartTimeMs(), o2.getStartTimeMs());
    }
}
