/*
 * Counts W2E surface events per calendar day for two places, OOE and store, keeping each count and
 * its last time in the user preferences. A track call resets its count to 1 on a new day or adds 1
 * on the same day, then stamps the current time. hasW2ESurfaceCountOOE checks whether today's OOE
 * count equals an exact value.
 */
package com.meldelix.scramble;

import android.text.format.Time;

import com.meldelix.scramble.datamodel.ScrambleUserPreferences;

public class W2ESurfaceTracker {
  private static final String TAG = W2ESurfaceTracker.class.getSimpleName();

  public static void trackW2ESurfaceOOE() {
    Time time = new Time();
    time.setToNow();

    ScrambleUserPreferences userPreferences = ManagerRegistry.getNotificationManager().getUserPreferences();

    // %tF formats millis as a year-month-day date in the default time zone, so two times match
    // only on the same local date; 23:59 and 00:01 the next day give different strings and reset
    // the count.
    String today = String.format("%tF", time.toMillis(true));
    String lastDay = String.format("%tF", userPreferences.getLastW2ESurfaceTimeOOE());

    if (!today.equals(lastDay)) {
      userPreferences.setW2ESurfaceCountOOE(1);
    } else {
      userPreferences.setW2ESurfaceCountOOE(userPreferences.getW2ESurfaceCountOOE() + 1);
    }

    // Stamping after the count update means the next call compares against this event's date.
    userPreferences.setLastW2ESurfaceTimeOOE(time.toMillis(true));
  }

  public static boolean hasW2ESurfaceCountOOE(int count) {
    ScrambleUserPreferences userPreferences = ManagerRegistry.getNotificationManager().getUserPreferences();

    Time time = new Time();
    time.setToNow();

    // Both are different days, no need to check user pref count OOE:
    String today = String.format("%tF", time.toMillis(true));
    String lastDay = String.format("%tF", userPreferences.getLastW2ESurfaceTimeOOE());

    if (today.equals(lastDay)) {
      return userPreferences.getW2ESurfaceCountOOE() == count;
    }

    // A stamp from an earlier day gives false for every count, including 0.
    return false;
  }

  public static void trackW2ESurfaceStore() {

    Time time = new Time();
    time.setToNow();

    ScrambleUserPreferences userPreferences = ManagerRegistry.getNotificationManager().getUserPreferences();

    String today = String.format("%tF", time.toMillis(true));
    String lastDay = String.format("%tF", userPreferences.getLastW2ESurfaceTimeStore());

    if (!today.equals(lastDay)) {
      userPreferences.setW2ESurfaceCountStore(1);
    } else {
      userPreferences.setW2ESurfaceCountStore(userPreferences.getW2ESurfaceCountStore() + 1);
    }

    userPreferences.setLastW2ESurfaceTimeStore(time.toMillis(true));
  }
}
