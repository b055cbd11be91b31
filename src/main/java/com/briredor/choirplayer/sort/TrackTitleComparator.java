/*
 * Orders tracks by title using String.compareTo. Null tracks go last, and tracks with null titles
 * go after titled ones; two nulls of either kind compare equal.
 */
package com.briredor.choirplayer.sort;

import com.briredor.choirplayer.model.ITrack;

import java.util.Comparator;

public class TrackTitleComparator implements Comparator<ITrack>
{

    public static final TrackTitleComparator INSTANCE = new TrackTitleComparator();

    @Override
    public int compare(ITrack o1, ITrack o2)
    {
        if (o1 == null && o2 == null)
        {
            return 0;
        }
        else if (o1 == null)
        {
            return 1;
        }
        else if (o2 == null)
        {
            return -1;
        }
        else if (o1.getTitle() == null && o2.getTitle() == null)
        {
            return 0;
        }
        else if (o1.getTitle() == null)
        {
            return 1;
        }
        else if (o2.getTitle() == null)
        {
            return -1;
        }
        // The comparison is case-sensitive: "Zulu" sorts before "alpha" because uppercase letters
        // have lower char values.
        return o1.getTitle().compareTo(o2.getTitle());
    }
}
