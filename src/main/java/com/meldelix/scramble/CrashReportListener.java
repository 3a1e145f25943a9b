/*
 * Crashlytics listener that, when the previous run ended in a crash, records one error/crash
 * performance counter tagged with OS version, device name and app version.
 */
package com.meldelix.scramble;

import com.crashlytics.android.core.CrashlyticsListener;

class CrashReportListener implements CrashlyticsListener {
  final ScrambleApplication application;

  CrashReportListener(ScrambleApplication application) {
    this.application = application;
  }

  @Override
  public void crashlyticsDidDetectCrashDuringPreviousExecution() {
    Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.PERFORMANCE,
        ScrambleAnalytics.ZtKingdom.ERROR,
        ScrambleAnalytics.ZtPhylum.CRASH,
        AndroidUtils.getOsVersion(),
        AndroidUtils.getDeviceName(),
        null,
        1L,
        application.getVersionName());
  }
}
