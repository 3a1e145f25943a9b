/*
 * Receives C2DM broadcasts and either records the registration outcome or reacts to an incoming
 * push message. Registration intents go through handleRegistration, which picks a retry time from
 * RegistrationError. It then writes the id, version code, failure count and next attempt time to
 * the notification manager's user preferences through saveRegistrationState. Message intents go
 * through handleMessage, which drops some messages by their extras and otherwise starts a C2dm
 * sync poll and hands the intent to the game center.
 */
package com.meldelix.scramble.notifications.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;

public class C2dmReceiver extends BroadcastReceiver {
    private static final String TAG = C2dmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatches on the intent action; any action other than these two C2DM ones is ignored.
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            handleRegistration(intent);
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            handleMessage(context, intent);
        }
    }

    protected void handleRegistration(Intent intent) {
        final String newRegistrationId = intent.getStringExtra("registration_id");
        final String errorId = intent.getStringExtra("error");

        if (errorId != null) {
            // The stored failure count is clamped to at least 0 before this failure is added, so
            // the first error gives 1.
            int failedAttempts = Math.max(ManagerRegistry.getNotificationManager().getUserPreferences().getC2dmRegistrationFailedAttempts(), 0) + 1;
            long retryAfter;
            RegistrationError error = RegistrationError.getRegistrationError(errorId);
            if (error != null) {
                int exponentialModifier = 1;
                if (error.shouldUseExponentialBackoff()) {
                    // Doubles the base delay for each earlier failure: for SERVICE_NOT_AVAILABLE
                    // on the third failure, 1 << 2 = 4, so the retry is 4 minutes away.
                    exponentialModifier = 1 << (failedAttempts - 1);
                }
                final long nextAttemptTime = System.currentTimeMillis() + exponentialModifier * error.getRetryAfterTime();
                retryAfter = nextAttemptTime;
            } else {
                // Error codes not listed in RegistrationError get a flat delay with no backoff.
                retryAfter = System.currentTimeMillis() + 1 * 1000 * 60 * 60; // 1 hour
            }
            // A failure clears the stored id but keeps the incremented count and the computed
            // retry time.
            saveRegistrationState(null, -1, failedAttempts, retryAfter);
        } else if (intent.getStringExtra("unregistered") != null) {
            // Unregistration clears the id and resets both the failure count and the retry time to
            // 0.
            saveRegistrationState(null, -1, 0, 0);
        } else if (newRegistrationId != null) {
            // Success stores the id with the current app version code and resets the failure
            // state; an error extra is checked first and wins over both other cases.
            saveRegistrationState(newRegistrationId,
                                  ScrambleApplication.getInstance().getVersionCode(),
                                  0,
                                  0);
        }
    }

    protected void startPollService(final Context ctx) {

        // Counts the push as received, starts WFSyncService tagged with the C2dm poll type, then
        // asks WFSyncServiceManager to schedule a sync.
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.C2DM, ScrambleAnalytics.ZtPhylum.RECEIVED);

        final Intent intent = new Intent(ctx, WFSyncService.class);
        intent.putExtra("PollType", WFSyncService.SyncServicePollType.C2dm.toString());
        ctx.startService(intent);

        WFSyncServiceManager.getInstance().scheduleSync(ctx);
    }

    private void handleMessage(final Context ctx, final Intent intent) {
        try {
            // Messages carrying an lp_version extra are dropped without polling or notifying.
            if (intent.getExtras().containsKey("lp_version")) {
                return;
            }

            // Nudge messages skip the account check. Others with a user_id are dropped unless it
            // matches the signed-in user, e.g. user_id 42 returns early with no current user or
            // with user 7 signed in. A missing user_id becomes -1 and passes.
            if (!"nudge".equals(intent.getExtras().getString("ztrack_key"))) {
                String userIdStr = intent.getExtras().getString("user_id");
                long userId = (userIdStr == null ? -1L : Long.parseLong(userIdStr));
                WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
                // account check
                if (userId != -1L && (currentUser == null || userId != currentUser.getUserId())) {
                    return;
                }
            }
        } catch (Exception ex) {
        }

        // If reading or parsing the extras throws, the checks are abandoned and the message still
        // reaches the poll and the game center.
        startPollService(ctx);
        ManagerRegistry.getGameCenter().pushGenericNotif(intent);
    }

    /**
     * Writes all three registration fields together; a null id with version -1 marks the device as
     * unregistered.
     */
    private static void saveRegistrationState(final String id, final int versionCode, int failedAttempts, long retryAfter) {
        final WFUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        prefs.setC2dmRegistrationId(id, versionCode);
        prefs.setC2dmRegistrationFailedAttempts(failedAttempts);
        prefs.setC2dmRegistrationNextAttemptTime(retryAfter);
    }

    /**
     * Maps C2DM registration error codes to a base retry delay in milliseconds and to whether that
     * delay grows exponentially; only SERVICE_NOT_AVAILABLE uses backoff.
     */
    enum RegistrationError {

        SERVICE_NOT_AVAILABLE("SERVICE_NOT_AVAILABLE", true, 1 * 60 * 1000), // 1 min
        ACCOUNT_MISSING("ACCOUNT_MISSING", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
        AUTHENTICATION_FAILED("AUTHENTICATION_FAILED", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
        TOO_MANY_REGISTRATIONS("TOO_MANY_REGISTRATIONS", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
        INVALID_SENDER("INVALID_SENDER", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
        PHONE_REGISTRATION_ERROR("PHONE_REGISTRATION_ERROR", false, 1 * 1000 * 60 * 60 * 24 * 7); // 1 week

        private final String mErrorCode;
        private final boolean mUseExponentialBackoff;
        private final long mRetryAfter;

        private RegistrationError(final String errorCode, final boolean useExponentialBackoff, final long retryAfterTime) {
            mErrorCode = errorCode;
            mUseExponentialBackoff = useExponentialBackoff;
            mRetryAfter = retryAfterTime;
        }

        public String getErrorCode() {
            return mErrorCode;
        }

        public boolean shouldUseExponentialBackoff() {
            return mUseExponentialBackoff;
        }

        public long getRetryAfterTime() {
            return mRetryAfter;
        }

        /**
         * Finds a code by linear search and exact match; an unknown code or a null argument
         * returns null, which the caller treats as the fallback case.
         */
        public static RegistrationError getRegistrationError(final String error) {
            for (final RegistrationError re : values()) {
                if (re.getErrorCode().equals(error)) {
                    return re;
                }
            }

            return null;
        }
    }
}
