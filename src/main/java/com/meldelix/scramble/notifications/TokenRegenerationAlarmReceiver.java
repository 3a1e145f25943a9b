package com.meldelix.scramble.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;

public class TokenRegenerationAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();
		// With result code 65656 the intent is only tracked as canceled and no notification is
		// sent.
		if (resultCode == 65656) {
			PushIntentHelper.trackCanceled(intent);
		} else {
			if (shouldNotifyTokenRegeneration()) {
				ManagerRegistry.getTokenManager().sendTokenRefilledNotification(context, intent);
			}
		}
	}
	
	/**
	 * Helper function to determine if a token filled notification should be sent.
	 * This function will also update the number of notifications sent so far.
	 * 
	 * @return Whether or not a token filled notification should be sent.
	 */
	public static boolean shouldNotifyTokenRegeneration() {
		
		// A configured limit of zero turns these notifications off.
		if (ScrambleAppConfig.getNumTokenRegenerationNotifsPerDay() == 0) {
			return false;
		}
		
		final Time now = new Time();
		now.setToNow();
		final ScrambleUserPreferences prefs = (ScrambleUserPreferences) ManagerRegistry.getUserCenter().getUserPreferences();
		// %tF formats the full date (year, month and day), so the calendar dates of now and
		// the last notification are compared.
		final String nowFormatted = String.format("%tF", now.toMillis(true));
		final String lastNotifiedPlusOneFormatted = String.format("%tF", prefs.getLastTokenRegenerationNotificationTime());
		final boolean sameDay = nowFormatted.equals(lastNotifiedPlusOneFormatted);
		// Below the daily limit, the count rises on the same day or starts again at 1 on a new
		// day, and the time is stamped.
		if (prefs.getTokenRegenerationNotificationCount() < ScrambleAppConfig.getNumTokenRegenerationNotifsPerDay()) {
			prefs.setTokenRegenerationNotificationCount(sameDay ? prefs.getTokenRegenerationNotificationCount() + 1 : 1);
			prefs.setLastTokenRegenerationNotificationTime(now.toMillis(true));
			return true;
		} else {
			if (!sameDay) {
				// Starts a new day's count at 1, which includes the notification being sent now.
				prefs.setTokenRegenerationNotificationCount(1);
				prefs.setLastTokenRegenerationNotificationTime(now.toMillis(true));
				return true;
			} else {
				return false;
			}
		}
	}
}
