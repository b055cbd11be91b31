/*
 * Sends error and warning messages to the Crashlytics log at matching priority; the info and debug
 * methods, including logInfoWithException, do nothing.
 */
package com.briredor.choirplayer.logging;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class AppLog {
    public static void logError(String tag, String msg) {
        Crashlytics.log(Log.ERROR, tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Crashlytics.log(Log.WARN, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        // no-op
    }

    public static void logDebug(String tag, String msg) {
        // no-op
    }

    public static void logErrorWithException(String tag, String messageFirstPart, Throwable t) {
        Crashlytics.log(Log.ERROR, tag, messageFirstPart);
        Crashlytics.logException(t);
        // Besides the Crashlytics records, the exception's stack trace also goes to logcat.
        Log.e(tag, null, t);
    }

    public static void logInfoWithException(String tag, String messageFirstPart, Throwable t) {
        // no-op
    }
}
