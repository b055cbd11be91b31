/*
 * Orders lyrics by ascending show time and places null lyrics after all non-null ones.
 */
package com.briredor.choirplayer.util2;

import com.briredor.choirplayer.model.ILyric;

import java.util.Comparator;

public class LyricComparator implements Comparator<ILyric> {

    @Override
    public int compare(ILyric o1, ILyric o2) {
        if (o1 == null && o2 == null) return 0;
        // A null on either side sorts last, so [null, l] sorts to [l, null].
        if (o1 == null) return 1;
        if (o2 == null) return -1;

        return Float.compare(o1.getShowTimeMs(), o2.getShowTimeMs());
    }
}
