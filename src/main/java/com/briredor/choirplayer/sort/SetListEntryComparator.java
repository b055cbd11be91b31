/*
 * Orders set list entries by ascending getOrder(), placing null entries after all others; INSTANCE
 * can be shared because the comparator holds no state.
 */
package com.briredor.choirplayer.sort;

import com.briredor.choirplayer.model.db.SetListEntry;

import java.util.Comparator;

public class SetListEntryComparator implements Comparator<SetListEntry>
{

    public static final SetListEntryComparator INSTANCE = new SetListEntryComparator();

    @Override
    public int compare(SetListEntry o1, SetListEntry o2)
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
        return compareOrder(o1.getOrder(), o2.getOrder());
    }

    private static int compareOrder(int lhs, int rhs)
    {
        // Compares without subtraction, so large opposite-sign orders cannot overflow; for
        // example, 3 against 7 gives -1.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
