/*
 * Supplies part icon resource ids: the default lookups return the transparent colour resource, and
 * the per-part lookups ignore their argument and return -1.
 */
package com.briredor.choirplayer.util;

import com.briredor.choirplayer.model.IPart;

public class PartIcons {

    public static int defaultIconId() {
        return android.R.color.transparent;
    }

    public static int iconIdFor(IPart ignored) {
        return -1;
    }

    public static int defaultSecondaryIconId() {
        return android.R.color.transparent;
    }

    public static int secondaryIconIdFor(IPart ignored) {
        return -1;
    }
}
