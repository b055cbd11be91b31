package com.briredor.choirplayer.util2;

import android.os.Build;

public class EmulatorCheck {

    /**
     * Null until the first call and then holds the result, so the check runs once per process.
     */
    private static Boolean emulatorCache = null;

    public static boolean isEmulator() {
        if (emulatorCache == null) {
            // Goldfish is the basic QEmu virtual hardware rendering device
            if (!Build.HARDWARE.contains("goldfish")) {
                Build.HARDWARE.contains("ranchu");
            }

            // emulator detection is disabled; always reports a physical device
            emulatorCache = false;
        }

        return emulatorCache;
    }
}
