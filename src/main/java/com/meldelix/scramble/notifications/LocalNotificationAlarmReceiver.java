package com.meldelix.scramble.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.appmodel.LapserMatchManager;

/**
 * Delivers the scheduled local notification alarms (day 1, tournament spin, daily challenge,
 * lapser match of the day, solo mode) to the manager that scheduled them, and lets them
 * re-schedule after a reboot. An alarm cancelled through PushIntentHelper.sendPendingBroadcast
 * arrives with result code 65656 and is only tracked as canceled.
 */
public class LocalNotificationAlarmReceiver extends BroadcastReceiver {
	private static final String ACTION_DAY1 = "com.meldelix.scramble.day1alarmnotif";
	private static final String ACTION_TOURNAMENT_SPIN = "com.meldelix.scramble.tournamentspinnotif";
	private static final String ACTION_LAPSER = "com.meldelix.scramble.lapsermotd";
	private static final String PREFIX_DAILY_CHALLENGE = "com.meldelix.scramble.dailychallenge";
	private static final String PREFIX_SOLO_MODE = "com.meldelix.scramble.solomode";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		if (getResultCode() == 65656) {
			PushIntentHelper.trackCanceled(intent);
			return;
		}
		if (ACTION_DAY1.equals(action)) {
			ManagerRegistry.getGameCenter().handleTriggeredAlarm(intent);
		} else if (ACTION_TOURNAMENT_SPIN.equals(action)) {
			ManagerRegistry.getUserCenter().handleTriggeredAlarm(intent);
		} else if (ACTION_LAPSER.equals(action)) {
			LapserMatchManager.getInstance().handleTriggeredAlarm(intent);
		} else if (action.startsWith(PREFIX_DAILY_CHALLENGE)) {
			ManagerRegistry.getDailyChallengeManager().handleTriggeredAlarm(intent);
		} else if (action.startsWith(PREFIX_SOLO_MODE)) {
			ManagerRegistry.getSoloModeHelper().handleSoloAction(intent);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			ManagerRegistry.getGameCenter().handleTriggeredAlarm(intent);
			ManagerRegistry.getUserCenter().handleTriggeredAlarm(intent);
			ManagerRegistry.getSoloModeHelper().handleSoloAction(intent);
		}
	}
}
