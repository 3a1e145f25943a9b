/*
 * Runs the lapser match-of-the-day offer. setCandidate schedules a local alarm a configured number
 * of days ahead. When the alarm fires, handleTriggeredAlarm stores the sender as the opponent and
 * posts a notification that deep-links to creating a game against them. State is split between
 * fields guarded by the singleton's monitor (lapse status, candidate, reward round, game id) and
 * persisted preferences (lapse time, opponent, seen day, lifetime grant count).
 * shouldShowGameCell, seenToday and isRewardTime read that state to decide on display and reward,
 * and the RewardGrantHandler callbacks record grants and supply a fixed token reward.
 */
package com.meldelix.scramble.appmodel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.PushMetadata;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog;
import com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog.MotdType;

/**
 * A lazily created singleton; getInstance is the only way to obtain one because the constructor is
 * private.
 */
public class LapserMatchManager implements MatchOfTheDayRewardDialog.RewardGrantHandler {
    private static final String TAG = "LapserMatchManager";
    /**
     * Kept only in memory, so it starts false again after a process restart and is cleared by
     * reset.
     */
    private boolean rewardRoundFinished = false;
    private boolean hasLapsed = false;
    /**
     * Opponent user id loaded from preferences; shouldShowGameCell treats any value of zero or
     * below as no candidate.
     */
    private long storedCandidate = -1;
    /**
     * Held only in memory and stays -1 until setGameId is called.
     */
    private long gameId = -1;
    private static LapserMatchManager instance;

    private LapserMatchManager() {
        // Determine these immediately on creation.
        setHasLapsed(ManagerRegistry.getNotificationManager().getUserPreferences().getLapserLapseTime() < System.currentTimeMillis());
        setStoredCandidate(ManagerRegistry.getNotificationManager().getUserPreferences().getLapserOpponent());
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances with separately loaded
     * state.
     */
    public static synchronized LapserMatchManager getInstance() {
        if (instance == null) {
            instance = new LapserMatchManager();
        }

        return instance;
    }

    /**
     * @return true if a game cell should appear for the Lapser MOTD
     */
    public boolean shouldShowGameCell() {
        boolean shouldShow;
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();

        // Every condition must hold. Example: enabled, not seen today, lapsed, 2 grants against a
        // cap of 3, candidate 42 gives true; with 3 grants it gives false.
        shouldShow = ScrambleAppConfig.isLapserMOTDEnabled() &&
                !seenToday() &&
                getHasLapsed() &&
                prefs.getLapserRewardGrants() < ScrambleAppConfig.getLapserLifetimeCap() &&
                getStoredCandidate() > 0;

        return shouldShow;
    }

    /**
     * Reset the lapser match flags in the system.
     */
    public void reset() {
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        // The lifetime grant count is deliberately left alone, so the cap in shouldShowGameCell
        // keeps counting across offers.
        prefs.setLapserMatchRewardGranted(false);
        // Zero is not today's day number, so seenToday turns false after a reset.
        prefs.setLapserStartSeen(0);

        rewardRoundFinished = false;
    }

    public synchronized long getStoredCandidate() {
        return this.storedCandidate;
    }

    private synchronized void setStoredCandidate(long candidate) {
        this.storedCandidate = candidate;
    }

    /**
     * Record that the reward was granted.
     */
    public void setRewardGranted() {
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        prefs.setLapserMatchRewardGranted(true);
        // Each grant adds one to the lifetime count that shouldShowGameCell compares against the
        // cap.
        prefs.setLapserRewardGrants(prefs.getLapserRewardGrants() + 1);
    }

    /**
     * Determine if we already gave the reward.
     * @return true if we've already granted the reward.
     */
    public boolean wasRewardGranted() {
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        return prefs.getLapserMatchRewardGranted();
    }

    /**
     * Record that the user saw that game today.
     */
    public void setMatchSeen() {
        long ct = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
        // Whole days since the epoch in UTC, using server-adjusted time: 1,700,000,000,000 ms /
        // 86,400,000 gives day 19675, so the day changes at UTC midnight.
        long currentDate = ct / 86400000L;
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        prefs.setLapserStartSeen(currentDate);
    }

    /**
     * Determine if the user has already seen the lapser game today.
     * @return True if we've seen it today, false otherwise.
     */
    public boolean seenToday() {
        long ct = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
        long currentDate = ct / 86400000L;

        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        // Same day arithmetic as setMatchSeen, so a value stored today matches only until the next
        // UTC midnight.
        return prefs.getLapserStartSeen() == currentDate;
    }

    /**
     * Record that we've finished the reward round
     */
    public synchronized void setFinishedRewardRound() {
        rewardRoundFinished = true;
    }

    /**
     * Determine if we've completed the reward round.
     * @return true if we've played the reward round.
     */
    public synchronized boolean wasRewardRoundFinished() {
        return rewardRoundFinished;
    }

    private synchronized void setHasLapsed(boolean hasLapsed) {
        this.hasLapsed = hasLapsed;
    }

    /**
     * Determine if the player hasn't played in a while, but is still eligible for the cell.
     * @return True if we haven't played in a while, or false if we have.
     */
    public synchronized boolean getHasLapsed() {
        return hasLapsed;
    }

    /**
     * Determine if we need to grant the reward.
     * @param gameId gameId to query the moves of the game for
     * @return Whether this is the end of the round.
     */
    public boolean isRewardTime(Long gameId) {
        int moves = ManagerRegistry.getGameCenter().getNumberOfMoves(gameId);

        // True only right after the first move and only once per offer, because the granted flag
        // stays set until reset.
        return moves == 1 && !wasRewardGranted();
    }

    public String getPackageId() {
        return ScrambleAppConfig.getLapserPackageId();
    }

    public int getRewardAmount() {
        return ScrambleAppConfig.getLapserRewardAmount();
    }

    public Long getNotificationDelay() {
        // Days to milliseconds in long arithmetic: a duration of 2 gives 172,800,000 ms.
        return ScrambleAppConfig.getLapserLapseDuration() * 86400000L;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getGameId() {
        return this.gameId;
    }

    /**
     * The candidate is not stored here; it only becomes the stored opponent when the alarm fires
     * and handleTriggeredAlarm reads it back from the intent.
     */
    public void setCandidate(WFUser candidate) {
        // Schedule a notification after n-days from now.
        if (ScrambleAppConfig.isLapserMOTDEnabled()) {
            ScrambleApplication instance = ScrambleApplication.getInstance();

            // With no application instance yet, nothing is scheduled and the lapse time is left
            // unchanged.
            if (instance != null) {
                scheduleNotification(instance, candidate);
            }
        }
    }

    private static final String NOTIFICATION_ALARM = "com.meldelix.scramble.lapsermotd";
    private static final String NOTIFICATION_CLICK_GENUS = "INTENT_KEY_LAPSER_NOTIF_CLICK_GENUS";

    private static final String NOTIFICATION_MESSAGE_ID = "notification_msg_id";
    private static final String NOTIFICATION_MESSAGE_TEXT = "notification_msg_text";
    private static final String NOTIFICATION_MESSAGE_TITLE = "notification_msg_title";

    @SuppressWarnings("checkstyle:localfinalvariablename")
    private PendingIntent getNotificationIntent(Context context, PushMetadata pushMetadata,
                                                WFUser candidate) {
        // The title names the candidate and the text shows the reward amount; both are fixed into
        // the intent when it is scheduled, not when it fires.
        final String message_title = context.getString(R.string.lapser_match_prompt, candidate.getShortDisplayName());
        final String message_text = context.getString(R.string.lapser_match_details,
                getRewardAmount());

        Intent intent = new Intent(NOTIFICATION_ALARM);
        // Notification id, read back in handleTriggeredAlarm with the same default.
        intent.putExtra(NOTIFICATION_MESSAGE_ID, 400);

        intent.putExtra(NOTIFICATION_MESSAGE_TITLE, message_title);
        intent.putExtra(NOTIFICATION_MESSAGE_TEXT, message_text);

        // Set intent click genus for logging ztrack events when the user clicks the notification.
        intent.putExtra(NOTIFICATION_CLICK_GENUS, "dailyChallengeCompletedChallengeNotifKey48");

        // Read back with getLong in handleTriggeredAlarm and passed on as the deep link's
        // sender_id.
        intent.putExtra("sender_id", candidate.getUserId());
        intent.putExtra("sender_name", candidate.getShortDisplayName());
        intent.putExtra("game_create_ztrack_key", "lapser_motd");

        if (pushMetadata != null) {
            pushMetadata.writeToIntent(intent);
        }

        // Request code 0 plus FLAG_UPDATE_CURRENT make every call reuse one PendingIntent with
        // fresh extras. Because AlarmManager.set cancels an earlier alarm for an equal
        // PendingIntent, only the newest lapser alarm stays pending.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    @SuppressWarnings("checkstyle:localfinalvariablename")
    private void scheduleNotification(Context context, WFUser candidate) {
        // The lapse time is saved before the alarm is set and hasLapsed is cleared. The cell
        // therefore stays hidden until the new time passes, even if setting the alarm then fails.
        final long alarmTime = System.currentTimeMillis() + getNotificationDelay();
        ManagerRegistry.getNotificationManager().getUserPreferences().setLapserLapseTime(alarmTime);
        setHasLapsed(false);

        WFUser wfUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        String meldelixId = (wfUser != null) ? wfUser.getMeldelixAccountId() : null;
        // The metadata timestamp is in seconds, while the alarm time is in milliseconds.
        PushMetadata pushMetadata = new PushMetadata(meldelixId,
                "local_notif",
                "reminder_challenge",
                "daily_challenge",
                "daily_challenge_48",
                alarmTime / 1000);

        PendingIntent pendingIntent = getNotificationIntent(context, pushMetadata, candidate);

        try {
            AlarmManager myAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device, so the alarm is delivered once the device is next
            // awake.
            myAlarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);

            Services.getAnalytics().recordMessageSent(pushMetadata, "c:scheduled");

            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC,
                    ScrambleAnalytics.ZtPhylum.NOTIF,
                    ScrambleAnalytics.ZtClass.SCHEDULED,
                    null,
                    "dailyChallengeCompletedChallengeNotifKey48",
                    0L,
                    ScrambleApplication.getInstance().getVersionName());
        } catch (Exception ex) {
            // Failures are only logged; the preferences written above are not rolled back.
            Crashlytics.logException(ex);
        }
    }

    /**
     * Generates the notification using the data specified in the intent.
     */
    public void handleTriggeredAlarm(Intent intent) {
        // With a null intent, notifications disabled, no extras or an empty title, nothing is
        // shown and no lapser state changes.
        if (intent != null) {
            WFUserPreferences userPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
            if (userPreferences.areNotificationsEnabled()) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    final String message_title = extras.getString(NOTIFICATION_MESSAGE_TITLE);
                    if (!TextUtils.isEmpty(message_title)) {
                        final String message_text = extras.getString(NOTIFICATION_MESSAGE_TEXT);

                        // Clearing the granted flag and seen day first makes the new opponent
                        // start a fresh offer.
                        reset();
                        // Store the sender as the lapser opponent.
                        long senderId =  extras.getLong("sender_id");
                        ManagerRegistry.getNotificationManager().getUserPreferences().setLapserOpponent(senderId);
                        setStoredCandidate(senderId);
                        // Normally true, since the alarm fires at or after the stored time, unless
                        // a later scheduleNotification has already moved that time forward.
                        setHasLapsed(ManagerRegistry.getNotificationManager().getUserPreferences().getLapserLapseTime() <= System.currentTimeMillis());

                        // The deep link carries the sender id and name plus creation-type tracking
                        // so the launched screen can create the lapser game.
                        Uri.Builder deepLinkBuilder = ScrambleUtilityCenter.buildDeepLink(ScrambleApplication.getInstance(),
                                MainActivity.LaunchAction.CreateLapserGame)
                                .buildUpon()
                                .appendQueryParameter("FROM_NOTIFICATION", "true")
                                .appendQueryParameter("FROM_LOCAL_NOTIFICATION", "true")
                                .appendQueryParameter("sender_id", Long.toString(senderId))
                                .appendQueryParameter("sender_name", extras.getString("sender_name"))
                                .appendQueryParameter("game_create_type",
                                        WFGame.WFGameCreationType.LapserMotd.zTrackString())
                                .appendQueryParameter("game_create_ztrack_key", extras.getString("game_create_ztrack_key"));

                        Uri deepLinkUri = deepLinkBuilder.build();
                        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW,
                                deepLinkUri,
                                ScrambleApplication.getInstance(),
                                GameListActivity.class);

                        // Brings an existing GameListActivity forward instead of stacking another
                        // copy.
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        // Set intent click genus for logging ztrack events when the user clicks the notification.
                        String notificationClickGenus = extras.getString(NOTIFICATION_CLICK_GENUS);
                        if (!TextUtils.isEmpty(notificationClickGenus)) {
                            deepLinkIntent.putExtra(NOTIFICATION_CLICK_GENUS, notificationClickGenus);
                        }

                        // Copy info about local push notification data to click intent
                        PushIntentHelper.copyMetadata(intent, deepLinkIntent);

                        // Defaults to 400, the same id getNotificationIntent writes.
                        int id = extras.getInt(NOTIFICATION_MESSAGE_ID, 400);

                        Services.getNetworkManager().showNotificationWithSound(ScrambleApplication.getInstance(),
                                id,
                                R.drawable.notification_icon,
                                message_title,
                                message_text,
                                deepLinkIntent,
                                userPreferences.isNotificationVibrationEnabled(),
                                userPreferences.getNotificationRingetoneUri(),
                                true);
                    }
                }
            }
        }
    }

    @Override
    public void onRewardGranted() {
        // Sets the granted flag and raises the lifetime count, via setRewardGranted.
        setRewardGranted();
    }

    @Override
    public DailyChallengeRewards.DailyChallengeReward getReward(boolean completedToday) {
        int rewardAmount = getRewardAmount();
        String packageId = getPackageId();
        String currency = "tokens";

        return new DailyChallengeRewards.DailyChallengeReward(packageId, currency, rewardAmount);
    }

    @Override
    public MotdType getMotdType(boolean completedToday) {
        // Always LMOTD, whatever completedToday is.
        return MotdType.LMOTD;
    }
}
