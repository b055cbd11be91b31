package com.briredor.choirplayer.util2;

/**
 * Both flags return a constant false; change the return value here to turn one on.
 */
public class FeatureFlags {

    /**
     * @return true if app should use offline mode
     */
    public static boolean isOfflineMode(){
        return false;
    }

    public static boolean isDemoMode() {
        return false;
    }
}
