/*
 * Limits a percentage to 0–100; NaN fails both comparisons and is returned unchanged.
 */
package com.briredor.choirplayer.logging;

public class PercentClamp {
    public static float clampPercent(float percent) {
        if (percent < 0.0F) {
            return 0.0F;
        } else if (percent > 100.0F) {
            return 100.0F;
        }
        return percent;
    }
}
