package com.briredor.choirplayer.sort;

import com.briredor.choirplayer.util2.FeatureFlags;

import java.util.Comparator;

/**
 * Compares two strings using {@link String#compareTo}, putting nulls last. In demo mode a string equal to
 * 'initial' (ignoring case) is put first.
 */
public class InitialFirstStringComparator implements Comparator<String>
{
    @Override
    public int compare(String s1, String s2)
    {
        // Nulls sort after every non-null string and two nulls are equal; these checks must
        // precede any call on s1 or s2.
        if (s1 == null && s2 == null)
        {
            return 0;
        }
        else if (s1 == null)
        {
            return 1;
        }
        else if (s2 == null)
        {
            return -1;
        }
        else if (FeatureFlags.isDemoMode())
        {
            if ("initial".equalsIgnoreCase(s1) && !"initial".equalsIgnoreCase(s2))
            {
                return -1;
            }
            else if ("initial".equalsIgnoreCase(s2) && !"initial".equalsIgnoreCase(s1))
            {
                return 1;
            }
        }
        return s1.compareTo(s2);
    }
}
