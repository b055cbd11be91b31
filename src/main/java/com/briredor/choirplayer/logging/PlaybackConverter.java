/*
 * Converts between playback values and their display text or 0–100 percents.
 */
package com.briredor.choirplayer.logging;

public class PlaybackConverter {
    public static String formatTime(double playbackSeconds) {
        // The input is milliseconds despite its name: 125000 gives 2 min 5 s, shown as 2:05;
        // minutes wrap at 60.
        int seconds = (int) (playbackSeconds / 1000.0) % 60;
        int minutes = (int) (playbackSeconds / 60000.0 % 60.0);
        return minutes + ":" + padTwoDigits(seconds);
    }
    public static String padTwoDigits(int num) {
        return (num < 10) ? ("0" + num) : ("" + num);
    }

    public static int pitchToPercent(Double pitch) {
        // Pitch -5 to 5 maps to 0 to 100, ten percent per unit: pitch 0 gives 50.
        return (int) Math.round((pitch + 5.0) / 0.1);
    }

    public static int percentToPitchStep(float percent) {
        // The reverse rounds to whole steps: 73 percent gives 2.3, then 2.
        double percentMapped = percent * 10.0 / 100.0;
        double percentCentered = percentMapped - 5.0;
        return (int) Math.round(percentCentered);
    }

    public static double percentToPitch(float percent) {
        double percentMapped = percent * 10.0 / 100.0;
        double percentCentered = percentMapped - 5.0;
        return Math.round(percentCentered);
    }

    public static double percentToRate(float percent) {
        double resultScaled = percent / 10.0;
        // Rate runs from 0.8 to 1.2 at 0.004 per percent: 50 percent gives 1.0.
        double percentMappedToTempoRange = 0.039999999999999994 * resultScaled;
        return 0.8 + percentMappedToTempoRange;
    }
    public static int rateToPercent(double rate) {
        // Inverse of percentToRate, split at 1.0: a rate of 0.9 gives 25, and 1.1 gives 100 minus
        // 25, which is 75.
        if (rate == 1.0) {
            return 50;
        }
        else if (rate < 1.0) {
            return (int)Math.round(((rate - 0.8) / 0.19999999999999996)
                    * 50.0);
        }
        else {
            return 50
                    - (int) Math.round(((1.2 - rate) / 0.19999999999999996)
                    * 50.0)
                    + 50;
        }
    }
}
