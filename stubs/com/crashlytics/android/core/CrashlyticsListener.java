// Stand-in for the Crashlytics core CrashlyticsListener (crash reporting service; not rebuilt).
package com.crashlytics.android.core;

public interface CrashlyticsListener {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
