/*
 * Checks that LevelMeter starts at level 0 and clamps setLevel into 0 to getMaxLevel(): 40 reads
 * back unchanged, 250 reads back as the maximum and -3 reads back as 0.
 */
package com.briredor.choirplayer.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelMeterTest {

    @Test
    public void levelIsClampedToTheMeterRange() {
        LevelMeter meter = new LevelMeter(RuntimeEnvironment.getApplication(), null, 0);
        assertEquals(0, meter.getLevel());
        meter.setLevel(40);
        assertEquals(40, meter.getLevel());
        meter.setLevel(250);
        assertEquals(meter.getMaxLevel(), meter.getLevel());
        meter.setLevel(-3);
        assertEquals(0, meter.getLevel());
    }
}
