// Stand-in for the Crashlytics core kit (crash reporting service; not rebuilt): marks an uncaught
// crash in the app's preferences and tells the listener about it on the next start.
package com.crashlytics.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashlyticsCore {
    private static final String PREFS = "crashlytics_core";
    private static final String CRASHED = "crashed";

    private final CrashlyticsListener listener;

    private CrashlyticsCore(CrashlyticsListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private CrashlyticsListener listener;

        public Builder listener(CrashlyticsListener listener) {
            this.listener = listener;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(listener);
        }
    }

    /**
     * Unlike the real Crashlytics kit, which sends crash reports to its service, this only keeps a
     * crashed flag in local preferences and uploads nothing.
     */
    public void start(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(CRASHED, false)) {
            prefs.edit().putBoolean(CRASHED, false).commit();
            if (listener != null) {
                listener.crashlyticsDidDetectCrashDuringPreviousExecution();
            }
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                prefs.edit().putBoolean(CRASHED, true).commit();
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
