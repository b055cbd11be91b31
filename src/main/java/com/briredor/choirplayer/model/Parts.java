/*
 * Index constants for the playable parts, with the five parts in PARTS numbered 0 to 4, plus two
 * negative codes for the speed and pitch controls.
 */
package com.briredor.choirplayer.model;

public class Parts {
    public static final int NUMBER_OF_PARTS = 5;
    public static final int[] PARTS = {0, 1, 2, 3, 4};

    public static final int PART_ONE = 0;
    public static final int PART_TWO = 1;
    public static final int PART_THREE = 2;
    public static final int PART_FOUR = 3;
    public static final int PART_FIVE = 4;
    public static final int PART_SIX = 5;
    public static final int PART_SEVEN = 6;

    /**
     * Negative values can never match a part index.
     */
    public static final int PART_SPEED = -2;
    public static final int PART_PITCH = -1;
}
