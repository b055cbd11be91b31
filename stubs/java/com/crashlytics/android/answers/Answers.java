package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers event kit, which no registry serves. Events are written to Android's
 * log instead of being sent to an analytics service.
 */
public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, event.toString());
    }

    public void logContentView(ContentViewEvent event) {
        Log.d(TAG, event.toString());
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d(TAG, event.toString());
    }
}
