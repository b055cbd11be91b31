/*
 * Starts nothing and keeps no state; unlike Fabric, whose with(Context, Kit...) sets up the kits
 * and returns the Fabric instance, this one returns nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit loader, which no registry serves. It starts nothing: the kits handed
 * to it are the local Crashlytics stand-in.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
