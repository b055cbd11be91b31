/*
 * Small null-tolerant string helpers: equality with or without case in which two nulls are equal,
 * a blank check, joining with a separator, and title casing.
 */
package com.briredor.choirplayer.util2;

import java.util.Collection;

public class StringUtils {

    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null && str2 == null) return true;
        // Exactly one null means the strings differ.
        if (str1 == null || str2 == null) return false;

        return str1.equals(str2);
    }

    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2) {
        if (str1 == null && str2 == null) return true;
        if (str1 == null || str2 == null) return false;

        return str1.equalsIgnoreCase(str2);
    }

    public static boolean isBlank(String value) {
        // Only null and the empty string count as blank; a string of spaces does not.
        return value == null || "".equals(value);
    }

    /**
     * Puts s between items but not after the last: with separator "," the items a, b, c give
     * a,b,c, and an empty collection gives the empty string.
     */
    public static String join(String s, Collection<String> strings) {
        String ret = "";

        int i = 0;
        for (String str : strings) {
            ret = ret + str;
            // The counter is compared with the size so no separator follows the last item.
            if (i < strings.size() - 1) ret = ret + s;
            i++;
        }

        return ret;
    }

    public static String trimAndTitleCase(String str) {
        return str != null ? titleCase(str.trim()) : null;
    }

    /**
     * Lower-cases the string and upper-cases a letter that starts a word. Words start at the
     * beginning and after whitespace, '.' or '\''; a word starting with a digit is left as is.
     */
    public static String titleCase(String str) {
        // Lower-cases the whole string first, so O'BRIEN jr. becomes O'Brien Jr.
        char[] buffer = str.toLowerCase().toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < buffer.length; i++) {
            if (capitalizeNext && Character.isLetter(buffer[i])) {
                buffer[i] = Character.toUpperCase(buffer[i]);
                capitalizeNext = false;
            } else if (capitalizeNext && Character.isDigit(buffer[i])) {
                capitalizeNext = false;
            } else if (Character.isWhitespace(buffer[i]) || buffer[i] == '.' || buffer[i] == '\'') {
                capitalizeNext = true;
            }
        }

        return String.valueOf(buffer);
    }
}
