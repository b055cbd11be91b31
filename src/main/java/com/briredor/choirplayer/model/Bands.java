/*
 * A static registry of bands keyed by name, built lazily the first time any of the three public
 * lookups runs. Only one band, "choir", is registered, and it is also the default, so every lookup
 * ends up returning it.
 */
package com.briredor.choirplayer.model;

import com.briredor.choirplayers.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Bands {
    private static Map<String, Band> bands;

    private Bands() {
    }

    public static Collection<Band> allBands() {
        if (bands == null) {
            initBands();
        }
        return bands.values();
    }

    public static Band defaultBand() {
        if (bands == null) {
            initBands();
        }
        return bands.get(defaultBandName());
    }

    /**
     * Builds a fresh five-entry array on each call, so a caller can change it without affecting
     * others; the values match Parts.PARTS.
     */
    public static int[] defaultOrder() {
      return new int[] {0,1,2,3,4};
    }

    public static Band forString(String bandName) {
        if (bands == null) {
            initBands();
        }
        // Unknown names fall back to the default band instead of returning null.
        return bands.containsKey(bandName) ? bands.get(bandName) : defaultBand();
    }

    private static void initBands() {
        bands = new HashMap<>();

        Band choir = new Band();
        choir.setPerformerResId1(R.drawable.choir_bass);
        choir.setStageResId1(R.drawable.stage_bass);
        choir.setPerformerResId2(R.drawable.choir_tenor);
        choir.setStageResId2(R.drawable.stage_tenor);
        choir.setPerformerResId3(R.drawable.choir_alto);
        choir.setStageResId3(R.drawable.stage_alto);
        choir.setPerformerResId4(R.drawable.choir_soprano);
        choir.setStageResId4(R.drawable.stage_soprano);
        choir.setResIdBT(R.drawable.band);

        bands.put("choir", choir);
    }

    private static String defaultBandName() {
        return "choir";
    }
}
