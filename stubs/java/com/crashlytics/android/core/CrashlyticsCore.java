package com.crashlytics.android.core;

/**
 * Stand-in for the Crashlytics core kit, which no registry serves. Only the builder the app calls.
 */
public class CrashlyticsCore {

    public static class Builder {
        /**
         * Ignored here; Crashlytics turns reporting off.
         */
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
