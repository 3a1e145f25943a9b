/*
 * Handles Amazon Device Messaging callbacks. Registration outcomes are written through setADMInfo
 * into the notification manager's user preferences: the id, the app version it was made under, a
 * failure count and the next allowed attempt time. A failure raises the count and pushes the next
 * attempt out with doubling delays. An incoming message logs an analytics event, starts the sync
 * service with the C2dm poll type and schedules a sync. It then also posts a generic notification
 * when Amazon push is available.
 */
package com.meldelix.scramble.notifications.amazon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.meldelix.scramble.AmazonPushChecker;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFUserPreferences;

public class ADMService extends ADMMessageHandlerBase {
	
	private static final String LOG_TAG = ADMService.class.getSimpleName();
 
	public ADMService() {
		super("AdmReceiver");
		Log.i(LOG_TAG, "ADM Broadcast receiver created");
	}
	
	protected void onRegistered(String admRegistrationId) {
		// An empty or null id is ignored and leaves the stored values as they were. A valid id
		// resets the failure count and retry time to 0.
		if (!TextUtils.isEmpty(admRegistrationId)) {
			ADMService.setADMInfo(admRegistrationId, ScrambleApplication.getInstance().getVersionCode(), 0, 0);
		}
	}

	// This is called when unregister() succeeds.
	protected void onUnregistered(String registrationId) {
		// Clears the id and marks the version as -1, with the failure state reset as well.
		ADMService.setADMInfo(null, -1, 0, 0);
	}

	// This is called when registration fails.
	protected void onRegistrationError(String errorId) {
		final WFUserPreferences preferences = ManagerRegistry.getNotificationManager().getUserPreferences();
		
		// Exponential backoff.
		final int registrationFailedAttempts = Math.max(preferences.getADMRegistrationFailedAttempts(), 0) + 1;
		// The count is clamped to at least 0 before adding one, then the delay is 604800000 ms
		// (one week) shifted left by count-1. The first failure waits one week, the second two and
		// the third four.
		ADMService.setADMInfo(null, -1, registrationFailedAttempts, System.currentTimeMillis() + 
				604800000L * (1 << (registrationFailedAttempts - 1)));
	}

	protected void onMessage(Intent intent) {
		// The application context is used instead of the service itself, so the started service
		// and scheduled sync are tied to the app.
		handleMessage(ScrambleApplication.getInstance().getApplicationContext(), intent);
	}
	
	/**
	 * Helper method that logs the notification, starts the sync service and schedules a sync
	 * @param context 
	 */
	protected void handleMessage(Context context) {
		// Let's log the fact that we received a notification
		Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.C2DM, ScrambleAnalytics.ZtPhylum.RECEIVED);
		// The sync service is started right away, and a later sync is scheduled as well.
		Intent intent = new Intent(context, WFSyncService.class);
		intent.putExtra("PollType", WFSyncService.SyncServicePollType.C2dm.toString());
		context.startService(intent);
		WFSyncServiceManager.getInstance().scheduleSync(context);
	}

	/**
	 * Helper method that handles the message and, if Amazon push is available, posts a generic notification
	 * @param context 
	 * @param intent
	 */
	private void handleMessage(Context context, Intent intent) {
		// Sync and logging always run. The generic notification is added only when the push check
		// passes.
		handleMessage(context);

		if (AmazonPushChecker.isAmazonPushAvailable(context)) {
			ManagerRegistry.getGameCenter().pushGenericNotif(intent);
		}
	}

	/**
	 * All three preference values are written on every call, so callers must pass the full state,
	 * including zeros to reset.
	 */
	private static void setADMInfo(String admRegistrationId, int appVersionAtRegistration, int registrationFailedAttempts, long registrationNextAttemptTimeMs) {
		final WFUserPreferences mPreferences = ManagerRegistry.getNotificationManager().getUserPreferences();
		mPreferences.setADMRegistrationId(admRegistrationId, appVersionAtRegistration);
		mPreferences.setADMRegistrationFailedAttempts(registrationFailedAttempts);
		mPreferences.setADMRegistrationNextAttemptTime(registrationNextAttemptTimeMs);
	}

	/**
	 * Passing ADMService.class routes received ADM broadcasts to this handler.
	 */
	public static class Receiver extends ADMMessageReceiver {
		public Receiver() {
			super(ADMService.class);
		}
	}
}
