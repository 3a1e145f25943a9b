/*
 * Runs the daily challenge feature: it keeps the list of challenges parsed from the server,
 * answers which one is active at a given time, and records each attempt in StreakData, which is
 * stored in one private SharedPreferences file along with scheduled alarm times and pending reward
 * grants. A finished game goes through checkGoalAndUpdateStreak, which updates the streak,
 * persists it and reschedules the local reminder alarms. Those alarms come back through
 * handleTriggeredAlarm, which posts the notification and clears the stored time so that type can
 * be scheduled again. Reward grants go to the server with backoff retries and fall back to
 * PendingRewardHelper, which onUserDataUpdated asks to resend. It also builds the serialized board
 * and the local game object used to play a challenge.
 */
package com.meldelix.scramble.appmodel.dailychallenge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.PushMetadata;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.appmodel.WFLeaderboardGetRowObserver;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards.DailyChallengeReward;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.GameData;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.events.DailyChallengesUpdatedEvent;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.ScrambleLetter;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeStreakDialog;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;
import com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog.MotdType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import de.greenrobot.event.EventBus;

/**
 * Several threads may touch this manager: the list-reading and list-writing methods are
 * synchronized, and the session flags are AtomicBooleans. Every persistent value lives in the
 * single preferences file returned by getSharedPreferences.
 */
public class DailyChallengeManager {

    private static final String LOG_TAG = DailyChallengeManager.class.getSimpleName();

    /**
     * Private data
     */
    private List<DailyChallenge> mDailyChallenges = new ArrayList<DailyChallenge>();
    /**
     * Reward tables stay empty until onConfigRetrieved passes the configuration to this object.
     */
    private DailyChallengeRewards mRewards = new DailyChallengeRewards();

    /**
     * Daily Challenge streak data
     */
    private StreakData mStreakData = new StreakData();

    /**
     * Track whether we have completed a new challenge this session
     */
    private AtomicBoolean mJustCompletedChallenge = new AtomicBoolean(false);
    /**
     * Refreshed only by getCurrentDailyChallenge when it finds an active challenge, so these
     * values describe the last challenge found that way.
     */
    private AtomicBoolean mAlreadyTriedChallenge = new AtomicBoolean(false);
    /**
     * Written together with mAlreadyTriedChallenge, and also only when getCurrentDailyChallenge
     * finds a challenge.
     */
    private AtomicBoolean mAlreadyCompletedChallenge = new AtomicBoolean(false);

    /**
     * Retry parameters for granting
     */
    private static final long RETRY_DELAY_MS = 3000;
    /**
     * Used both as the in-session retry limit and as the point at which background resends give
     * up; see onError in sendGrantToServer.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Pending reward grant helper
     */
    PendingRewardHelper mPendingRewardHelper;

    /**
     * Daily Challenge push notification and preference constants
     */
    private static final long DC_NOT_SCHEDULED = -1;

    /**
     * Each of these strings is both an Intent action for the alarm broadcast and the preference
     * key that holds that alarm's scheduled time. Some notification types share one string, so
     * only one type per string can be scheduled at a time.
     */
    private static final String ALARM_24_HOURS = "com.meldelix.scramble.dailychallengenewchallenge";
    private static final String ALARM_48_HOURS = "com.meldelix.scramble.dailychallengenewstreak";
    private static final String ALARM_7_DAYS = "com.meldelix.scramble.dailychallengeinactivity";
    private static final String ALARM_INACTIVE = "com.meldelix.scramble.dailychallengenewinactive";
    private static final String ALARM_LAPSED = "com.meldelix.scramble.dailychallengenewlapsed";
    private static final String ALARM_DAILY = "com.meldelix.scramble.dailychallengenewdaily";

    /**
     * 1000*60*60*24 = 86,400,000 ms, which fits in an int before the widening to long. The 48-hour
     * value is 172,800,000 and the 7-day value is 604,800,000.
     */
    private static final long DELAY_24_HOURS = 1000 * 60 * 60 * 24;
    private static final long DELAY_48_HOURS = DELAY_24_HOURS * 2;
    private static final long DELAY_7_DAYS = DELAY_24_HOURS * 7;

    /**
     * The extra keys below carry the notification id, the text and the analytics genus inside the
     * alarm intent, and handleTriggeredAlarm reads them back when the alarm fires.
     */
    private static final String DAILY_CHALLENGE_NOTIFICATION_MESSAGE_STR = "notification_msg_str";
    private static final String DAILY_CHALLENGE_NOTIFICATION_MESSAGE_ID = "notification_msg_id";
    public static final String DAILY_CHALLENGE_NOTIFICATION_CLICK_GENUS = "INTENT_KEY_DC_NOTIF_CLICK_GENUS";
    /**
     * Also holds streak data, pending grants and the per-alarm scheduled times, so reset wipes all
     * of them together.
     */
    private static final String DAILY_CHALLENGE_PREFS = "daily_challenge_prefs";
    private static final String DAILY_CHALLENGE_SCHEDULED_INACTIVE = "scheduled_inactive";

    // Shared pref for pending reward grants
    private static final String DAILY_CHALLENGE_PENDING_REWARDS = "pending_rewards";

    /**
     * The 7-day or inactive reminder is scheduled only once per install. The boolean flag is
     * written with commit, so it is on disk before the constructor returns, and later
     * constructions skip this step.
     */
    public DailyChallengeManager() {
        // Instantiate pending reward handler
        mPendingRewardHelper = new PendingRewardHelper(getSharedPreferences(), DAILY_CHALLENGE_PENDING_REWARDS);

        // Load streak data from shared prefs
        mStreakData.loadFromPrefs(getSharedPreferences());

        // Schedule inactive user daily challenge alarm
        if (!getSharedPreferences().getBoolean(DAILY_CHALLENGE_SCHEDULED_INACTIVE, false)) {
            // reschedule is false, so only the long inactivity reminder is set here and not the
            // 24/48-hour or daily/lapsed ones.
            scheduleAlarms(false, false, ScrambleAppConfig.useNewDailyChallengePushNotifCopy());
            Editor dcPrefs = getSharedPreferences().edit();
            dcPrefs.putBoolean(DAILY_CHALLENGE_SCHEDULED_INACTIVE, true);
            dcPrefs.commit();
        }
    }

    /**
     * The clear also removes the scheduled-inactive flag, so the next DailyChallengeManager built
     * schedules the inactivity alarm again. Alarms already registered with AlarmManager are not
     * cancelled here. The helper and streak data are rebuilt from the now-empty preferences.
     */
    public synchronized void reset() {
        getSharedPreferences().edit().clear().apply();
        mPendingRewardHelper = new PendingRewardHelper(getSharedPreferences(), DAILY_CHALLENGE_PENDING_REWARDS);
        mStreakData.loadFromPrefs(getSharedPreferences());
        mDailyChallenges.clear();
        mJustCompletedChallenge.set(false);
        mAlreadyTriedChallenge.set(false);
        mAlreadyCompletedChallenge.set(false);
    }

    /**
     * Update streak info from user data and send available pending grants to the server for granting
     */
    public void onUserDataUpdated(WFUser currentUser, long timeOfEventDate) {
        // Update streak info based on user data
        mStreakData.updateBasedOnUserData(getSharedPreferences(), currentUser.getExtendedValue("daily_challenge_streaks"));

        // Clear streak if last challenge was skipped
        clearStreakIfChallengeSkipped(timeOfEventDate);

        // Try to send pending rewards
        mPendingRewardHelper.tryToSendPendingRewards();
    }

    /**
     * Does nothing when no loaded challenge is active at timeOfEventDate. A side effect is that
     * the tried/completed flags are refreshed through getCurrentDailyChallenge.
     */
    public void clearStreakIfChallengeSkipped(long timeOfEventDate) {
        DailyChallenge currentDC = getCurrentDailyChallenge(timeOfEventDate);
        if (currentDC != null) {
            mStreakData.clearStreakIfChallengeSkipped(getSharedPreferences(), currentDC);
        }
    }

    /**
     * Build the list of daily challenges from the daily_challenges JSON array response.
     */
    public synchronized void updateChallenges(JsonArray jsonArray) {
        // The old list is dropped before parsing. A null or empty array leaves it empty: with a
        // null array the loop starts at -1 and does not run.
        mDailyChallenges.clear();

        // Walks the array backwards, so the list holds the JSON entries in reverse order.
        // getCurrentDailyChallenge picks the first active entry in the list, which is the last
        // active entry in the JSON.
        for (int i = (jsonArray == null ? 0 : jsonArray.size()) - 1; i >= 0; --i) {
            // An entry that is not an object, or that DailyChallenge rejects with an exception, is
            // skipped without stopping the remaining entries.
            try {
                JsonObject dailyChallengeDetailJson = jsonArray.get(i).getAsJsonObject();
                mDailyChallenges.add(new DailyChallenge(dailyChallengeDetailJson));
            } catch (Exception e) {
                // Ignore; just skip
            }
        }

        // Posted even when nothing was parsed, so listeners redraw for an empty list as well.
        EventBus.getDefault().post(new DailyChallengesUpdatedEvent());
    }

    /**
     * Scheduling presenting streak reward UI.
     */
    public void presentStreakRewardIfNecessary(BaseFragment fragment) {
        // Streak state is updated and persisted before the grant is sent. Throttle id example: a
        // last-completed value of 42 gives "streak_42", which also keys the pending-grant record
        // if the grant fails.
        if (shouldPresentStreakReward()) {
            mStreakData.updateReward();
            mStreakData.persist(getSharedPreferences(), true);
            DailyChallengeReward rewardForStreak = getRandomStreakReward();
            grantReward(rewardForStreak, "streak_" + mStreakData.getLastChallengeCompleted());
            // The reward is still granted and tracked when the fragment is gone. Only the sound
            // and the dialog depend on the fragment being live.
            if (fragment != null && fragment.isFragmentLive()) {
                Services.getSoundManager().playSound(1113);
                fragment.showDialog(DailyChallengeStreakDialog.newInstance(rewardForStreak));
            }
            LeanplumManager.getInstance().trackDCReward(rewardForStreak);
        }
    }

    /**
     * Whether a streak reward should be presented
     */
    public boolean shouldPresentStreakReward() {
        return mStreakData == null ? false : mStreakData.shouldPresentStreakReward();
    }

    public boolean alreadyTriedChallenge() {
        return mAlreadyTriedChallenge.get();
    }

    public boolean alreadyCompletedChallenge() {
        return mAlreadyCompletedChallenge.get();
    }

    /**
     * getAndSet clears the flag, so each completion is reported as true at most once; a second
     * call returns false.
     */
    public boolean didJustCompleteChallenge() {
        return mJustCompletedChallenge.getAndSet(false);
    }

    /* Helper functions */
    private SharedPreferences getSharedPreferences() {
        return ScrambleApplication.getInstance().getSharedPreferences(DAILY_CHALLENGE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Determine if the daily challenge is completed.
     */
    public boolean isChallengeCompleted(DailyChallenge challenge) {
        // A null challenge counts as not completed rather than being passed to StreakData.
        return challenge == null ? false : mStreakData.isChallengeCompleted(challenge);
    }

    /**
     * Determine if the daily challenge has been attempted (completed or failed).
     */
    public boolean isChallengeAttempted(DailyChallenge challenge) {
        return challenge == null ? false : mStreakData.isChallengeAttempted(challenge);
    }

    /**
     * Return the currently active daily challenge.
     */
    public synchronized DailyChallenge getCurrentDailyChallenge(long timeOfEventDate) {
        // A linear scan under the instance lock, so it cannot overlap updateChallenges. Returns
        // null when the list is empty or no entry is active at timeOfEventDate.
        DailyChallenge dailyChallenge = null;

        Iterator<DailyChallenge> it = mDailyChallenges.iterator();
        while (it.hasNext()) {
            DailyChallenge curr = it.next();
            if (curr.isActiveChallenge(timeOfEventDate)) {
                dailyChallenge = curr;
                break;
            }
        }

        // When no challenge is found, the flags keep whatever values they had before.
        if (dailyChallenge != null) {
            mAlreadyCompletedChallenge.set(isChallengeCompleted(dailyChallenge));
            mAlreadyTriedChallenge.set(mStreakData.isChallengeAttempted(dailyChallenge));
        }

        return dailyChallenge;
    }

    /**
     * Returns the first challenge with a matching id, or null if none matches, for example after
     * the list was cleared by reset.
     */
    public synchronized DailyChallenge getDailyChallenge(int dailyChallengeId) {
        DailyChallenge dailyChallenge = null;

        Iterator<DailyChallenge> it = mDailyChallenges.iterator();
        while (it.hasNext()) {
            DailyChallenge curr = it.next();
            if (curr.getId() == dailyChallengeId) {
                dailyChallenge = curr;
                break;
            }
        }

        return dailyChallenge;
    }

    /**
     * Returns null when there is no manager or game. Otherwise the lookup uses the game's stored
     * daily challenge id.
     */
    public DailyChallenge getDailyChallenge(GameManager gameManager) {
        DailyChallenge dailyChallenge = null;
        if ((gameManager != null) && (gameManager.getGame() != null)) {
            dailyChallenge = getDailyChallenge(gameManager.getGame().getDailyChallengeId());
        }
        return dailyChallenge;
    }

    /**
     * Checks goal and updates streak progress.
     */
    public void checkGoalAndUpdateStreak(DailyChallenge dailyChallenge, int points, int seconds) {
        // Confirm incoming daily challenge hasn't already been submitted (but it's not an error if it has)
        if (!isChallengeCompleted(dailyChallenge)) {
            // Callers must pass a non-null challenge here. A challenge already completed skips the
            // whole block, so a replay cannot change the streak, the alarms or the analytics.
            boolean completedDailyChallenge = dailyChallenge.isGoalAchieved(points, seconds);

            // Update streak
            mStreakData.update(dailyChallenge, completedDailyChallenge);

            // Set whether we just completed a new challenge
            mJustCompletedChallenge.set(completedDailyChallenge);

            // Write to shared prefs
            mStreakData.persist(getSharedPreferences(), true);

            // Update daily challenge notification alarms
            scheduleAlarms(true, false, ScrambleAppConfig.useNewDailyChallengePushNotifCopy());

            // The order matters: the streak is persisted before the alarms are rescheduled,
            // because scheduleAlarms reads the streak count used in notification text.
            LeanplumManager.getInstance().trackDCPlayed(completedDailyChallenge);

            // Track the user's streak if they completed a daily challenge
            // (but if they didn't earn a streak, the current streak count hasn't changed)
            if (completedDailyChallenge && mStreakData.isStreak()) {
                LeanplumManager.getInstance().trackDCCompleted(mStreakData.getStreak());
            }
        }
    }

    /**
     * Schedule notifications.
     */
    public void scheduleAlarms(final boolean reschedule, final boolean immediatelySchedule,
            final boolean isInInactiveHoldout) {

        // Returns without scheduling when there is no application instance.
        final ScrambleApplication application = ScrambleApplication.getInstance();

        if (application != null) {
            // The streak is captured now. In the leaderboard branch, the alarms are built later in
            // the callback with this value, not with any value current when the callback runs.
            final int streak = mStreakData.getStreak();

            if (isInInactiveHoldout) {
                // The new-style alarms wait for today's leaderboard data, because the DailyPlayer
                // and LapsedPlayer texts read the top leaderboard row.
                ManagerRegistry.getLeaderboardCenter().getTodaysDailyChallengeRowData(application,
                        new WFLeaderboardGetRowObserver() {
                            @Override
                            public void onGetRowResultOnUIThread(List<LeaderboardRow> rows) {
                                scheduleNewAlarms(application, reschedule, immediatelySchedule, streak);
                            }
                        });
            } else {
                scheduleOldAlarms(application, reschedule, immediatelySchedule, streak);
            }
        }
    }

    /**
     * With reschedule false, only the 7-day alarm is considered, and it is set only if its key
     * holds no scheduled time.
     */
    private void scheduleOldAlarms(Context context, boolean reschedule,
            boolean immediatelySchedule, int streak) {
        if (reschedule) {
            // Cancel existing notifications
            cancelAllPushNotifs(context, streak);

            // 24 hour or post streak reminder
            NotificationType key = (isStreak() ? NotificationType.OneDayAfterStreak
                    : NotificationType.OneDay);
            // OneDay and OneDayAfterStreak share one alarm key, and cancelAllPushNotifs has just
            // reset it, so whichever is chosen here can be scheduled.
            schedulePushNotif(context, key, immediatelySchedule, streak);

            // 48 hour reminder
            schedulePushNotif(context, NotificationType.TwoDays, immediatelySchedule, streak);
        }

        // 7 days inactivity reminder or post streak notification if player has had a streak
        boolean isVeteran = mStreakData.hasPreviouslyCompletedStreak();

        // SevenDays and SevenDaysAfterStreak share ALARM_7_DAYS. Without reschedule, an earlier
        // pending 7-day alarm keeps its original type and text.
        NotificationType key = isVeteran ? NotificationType.SevenDaysAfterStreak
                : NotificationType.SevenDays;

        schedulePushNotif(context, key, immediatelySchedule, streak);
    }

    /**
     * The new-style counterpart of scheduleOldAlarms, with the same rule: the reschedule branch
     * cancels everything first, and the inactive alarm is set only if its key holds no scheduled
     * time.
     */
    final void scheduleNewAlarms(Context context, boolean reschedule,
            boolean immediatelySchedule, int streak) {
        if (reschedule) {
            // Cancel existing notifications
            cancelAllPushNotifs(context, streak);

            // Daily notif if top person, else first time in-progress completed daily challenge
            schedulePushNotif(context, NotificationType.DailyPlayer,
                    immediatelySchedule, streak);

            // Lapsed notification
            schedulePushNotif(context, NotificationType.LapsedPlayer,
                    immediatelySchedule, streak);
        }

        // Inactive user notification
        schedulePushNotif(context, NotificationType.InactivePlayer, immediatelySchedule, streak);
    }

    /**
     * Goes through every enum value, so a key shared by two types is handled twice. Only the first
     * of them in declaration order finds a stored time, so the cancel analytics event is sent once
     * per key, with that type's genus (for example OneDay's genus rather than
     * OneDayAfterStreak's).
     */
    private void cancelAllPushNotifs(Context context, int streak) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        for (NotificationType key : NotificationType.values()) {
            PushIntentHelper.sendPendingBroadcast(context, 0, new Intent(key.mAlarm));
            // The PendingIntent is rebuilt with the same action and request code 0. Android
            // matches PendingIntents without looking at extras, so this cancels the alarm that
            // schedulePushNotif registered.
            alarmManager.cancel(getNotificationIntent(context, key, streak, null));

            if (getLongValueForPreference(key.mAlarm, DC_NOT_SCHEDULED) != DC_NOT_SCHEDULED) {
                setLongValueForPreference(key.mAlarm, DC_NOT_SCHEDULED);
                Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.NEW_DC, ZtPhylum.NOTIF, ZtClass.CANCEL, null, key.mGenus, 0, ScrambleApplication.getInstance().getVersionName());
            }
        }
    }

    /**
     * Message text is resolved now, when the alarm is scheduled, so it shows the streak and
     * leaderboard state at that moment and not at firing time. FLAG_UPDATE_CURRENT replaces the
     * extras of any existing PendingIntent with the same action.
     */
    private PendingIntent getNotificationIntent(Context context, NotificationType notif,
            int streak, PushMetadata pushData) {
        // Set up the intent to send to the Alarm Manager to fire remote notification
        Intent notificationIntent = new Intent(notif.mAlarm);
        notificationIntent.putExtra(DAILY_CHALLENGE_NOTIFICATION_MESSAGE_ID, notif.mNotifId);
        notificationIntent.putExtra(DAILY_CHALLENGE_NOTIFICATION_MESSAGE_STR, notif.getMessage(context, streak));
        notificationIntent.putExtra(DAILY_CHALLENGE_NOTIFICATION_CLICK_GENUS, notif.mGenus);

        // Only scheduled alarms carry push metadata. The cancel path passes null because extras do
        // not affect matching.
        if (pushData != null) {
            pushData.writeToIntent(notificationIntent);
        }

        return PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A stored time other than DC_NOT_SCHEDULED means an alarm for this key is outstanding, so the
     * call does nothing. The key is cleared by handleTriggeredAlarm or cancelAllPushNotifs.
     */
    private void schedulePushNotif(Context context, NotificationType notif,
            boolean immediatelySchedule, int streak) {

        // If the notice has not been set previously, set it and schedule it with the alarm manager
        if (getLongValueForPreference(notif.mAlarm, DC_NOT_SCHEDULED) == DC_NOT_SCHEDULED) {
            long nextScheduledTime = System.currentTimeMillis();
            if (immediatelySchedule) {
                // Immediate scheduling fires about two seconds from now instead of after the
                // type's delay. Example: with OneDay, now + 86,400,000 ms becomes now + 2,000 ms.
                nextScheduledTime += 2*1000;
            } else {
                nextScheduledTime += notif.mDelay;
            }

            WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            // The last argument is the scheduled time in whole seconds, so 1,700,000,000,123 ms
            // gives 1,700,000,000.
            PushMetadata pushMetadata = new PushMetadata(user != null ? user.getMeldelixAccountId() : null, "local_notif", notif.mCategory, "daily_challenge", notif.mFamily, nextScheduledTime / 1000);

            PendingIntent intent = getNotificationIntent(context, notif, streak, pushMetadata);

            // The time is stored before the alarm is set. If set throws, the key still holds the
            // time and later calls skip this type.
            setLongValueForPreference(notif.mAlarm, nextScheduledTime);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            try {
                // RTC is wall-clock time and does not wake the device, so delivery can wait until
                // the device is awake.
                alarmManager.set(AlarmManager.RTC, nextScheduledTime, intent);
                Services.getAnalytics().recordMessageSent(pushMetadata, "c:scheduled");
                Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.NEW_DC, ZtPhylum.NOTIF, ZtClass.SCHEDULED, null, notif.mGenus, 0, ScrambleApplication.getInstance().getVersionName());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Functions delegated to mRewards
     */
    public void onConfigRetrieved() {
        // Must run before the random reward getters below can draw from the configured tables.
        mRewards.onConfigRetrieved();
    }

    public DailyChallengeReward getRandomChallengeReward() { return mRewards.getRandomChallengeReward(); }

    public DailyChallengeReward getRandomStreakReward() {
        return mRewards.getRandomStreakReward();
    }

    /**
     * Creates the game data formatted.
     */
    public static String buildDailyChallengeGameData(DailyChallenge challenge) {
        // The board string must hold exactly boardSize squared characters. Example: board size 4
        // needs 16 letters, and the bonus string must also be 16, or null is returned.
        String gameBoard = challenge.getBoardString();
        String bonusBoard = challenge.getBonusString();
        int roundTime = challenge.getRoundTime();
        int boardSize = ScrambleAppConfig.getBoardSize();

        String gameDataStr = null;
        List<GameBoard> gameBoards = new ArrayList<GameBoard>(1);

        // Use the game board we got from the server. Bonus board should be the same size but just in case...
        BoardTile[] dailyChallengeBoard = new BoardTile[boardSize*boardSize];
        // A missing bonus string is replaced by GameManager.buildBonusString(boardSize, 0), so the
        // length check below can still pass.
        if (bonusBoard == null) {
            bonusBoard = GameManager.buildBonusString(boardSize, 0);
        }

        if ((gameBoard.length() == dailyChallengeBoard.length) &&
                (bonusBoard.length() == dailyChallengeBoard.length)) {
            // create actual game board and bonus tiles
            int bLength = gameBoard.length();
            // Tile i pairs letter i of the board string with the multiplier keyed by bonus
            // character i, filling rows in string order.
            for (int i = 0; i < bLength; i++) {
                dailyChallengeBoard[i] = new BoardTile(ScrambleLetter.letterForChar(gameBoard.charAt(i)), BoardTile.Bonus.multiplierFromKey(bonusBoard.charAt(i)));
            }
            GameBoard dailyChallengeGame = new GameBoard(boardSize, dailyChallengeBoard);
            gameBoards.add(dailyChallengeGame);

            // Initialize the daily challenge game data
            GameData gameData = new GameData(1, roundTime, 1 /* level */,
                    boardSize, gameBoards, 1 /* turn */,
                    GameData.GameType.DailyChallenge, challenge.getId(), Locale.getDefault().getLanguage());

            gameDataStr = GameData.serializeGameData(gameData);
        } else {
            // Callers see null and skip creating a game; the two strings go into the crash log.
            Crashlytics.logException(new IllegalStateException("bad dc gameboard, gb = " +
                    gameBoard + ", bo = " + bonusBoard));
        }

        return gameDataStr;
    }

    /**
     * Returns null when the challenge is null, when the current or coach user is missing, or when
     * the board data could not be built. Rules are reset before any of those checks.
     */
    public WFGame createGameDailyChallengeOnCurrentThread(DailyChallenge challenge) {
        WFGame game = null;

        if (challenge != null) {
            challenge.resetRules();

            WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            WFUser coachUser = ManagerRegistry.getUserCenter().getScrambleCoachUser();
            if (user != null && coachUser != null) {
                String gameDataString = buildDailyChallengeGameData(challenge);

                if (!TextUtils.isEmpty(gameDataString)) {
                    // Construct game with a generated daily challenge game id
                    long gameId = getDailyChallengeGameId();

                    // The coach account is the opponent, neither player has the turn, and the
                    // generated id is passed in both the first and eighth argument positions.
                    game = new WFGame(gameId,
                            new Date(),
                            user.getUserId(),
                            coachUser.getUserId(),
                            coachUser.getShortDisplayName(),
                            false, // Is A Turn
                            false, // Is Game Over
                            gameId,
                            0, /* pending turn number */
                            gameDataString,
                            null, /* pending turn data */
                            0, /* pending turn word count*/
                            WFGame.WFGameCreationType.DailyChallenge.name(),
                            -1); /* rematch for */

                    // Game creation finishes on the calling thread, as the method name says.
                    ManagerRegistry.getGameCenter().finishGameInitializationAndGameCreate(game, WFGame.WFGameCreationType.DailyChallenge);
                }
            }
        }

        return game;
    }

    /**
     * Example: at 1,700,000,000,000 ms this returns -1,699,999,999,999. Two calls in the same
     * millisecond return the same id.
     */
    private long getDailyChallengeGameId() {
        // Negative id derived from the current time
        return 1 - System.currentTimeMillis();
    }

    /**
     * Private Helper function.
     */
    private void setLongValueForPreference(String key, long value) {
        // commit writes synchronously, so a following getLongValueForPreference in
        // schedulePushNotif or cancelAllPushNotifs sees the new value.
        Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private long getLongValueForPreference(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * Public function to handle alarm
     */
    public void handleTriggeredAlarm(Intent intent) {
        // When notifications are disabled, the alarm's stored time is not cleared, so its key
        // keeps blocking rescheduling until cancelAllPushNotifs resets it.
        if (intent != null && ManagerRegistry.getUserCenter().getUserPreferences().areNotificationsEnabled()) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String notificationMsg = extras.getString(DAILY_CHALLENGE_NOTIFICATION_MESSAGE_STR);
                // An empty message is dropped and the key is left set; this covers a type whose
                // stringId is 0 and whose getMessage is not overridden.
                if (!TextUtils.isEmpty(notificationMsg)) {
                    String genus = extras.getString(DAILY_CHALLENGE_NOTIFICATION_CLICK_GENUS);
                    // 300 is the fallback id if the extra is missing. The genus is carried into
                    // the click intent for trackOpenedNotification.
                    sendDailyChallengeLocationNotification(intent, extras.getInt(DAILY_CHALLENGE_NOTIFICATION_MESSAGE_ID, 300), notificationMsg, genus, true);

                    // Clear the notification
                    setLongValueForPreference(intent.getAction(), DC_NOT_SCHEDULED);
                }
            }
        }
    }

    /**
     * Clicking opens GameListActivity. REORDER_TO_FRONT brings an existing instance to the front
     * instead of stacking a new one.
     */
    public void sendDailyChallengeLocationNotification(Intent sourceIntent, int notificationId, String notificationString, String genus, boolean setDeepLink) {
        Intent notifClickedIntent = new Intent(ScrambleApplication.getInstance(), GameListActivity.class);

        notifClickedIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (!TextUtils.isEmpty(genus)) {
            notifClickedIntent.putExtra(DailyChallengeManager.DAILY_CHALLENGE_NOTIFICATION_CLICK_GENUS, genus);
        }

        // Only alarm notifications deep-link into the daily challenge screen; the grant-success
        // notice passes false.
        if (setDeepLink) {
            notifClickedIntent.setData(ScrambleUtilityCenter.buildDeepLink(ScrambleApplication.getInstance(), LaunchAction.ShowDailyChallenge));
        }
        PushIntentHelper.copyMetadata(sourceIntent, notifClickedIntent);

        WFUserPreferences prefs = ManagerRegistry.getUserCenter().getUserPreferences();
        Services.getNetworkManager().showNotificationWithSound(
                ScrambleApplication.getInstance(),
                notificationId,
                R.drawable.notification_icon,
                ScrambleApplication.getInstance().getApplicationName(),
                notificationString,
                notifClickedIntent,
                prefs.isNotificationVibrationEnabled(),
                prefs.getNotificationRingetoneUri(),
                true);
    }

    /**
     * Give reward functionality
     */
    public void grantReward(DailyChallengeReward reward, String throttleId) {
        // Sends once with retries allowed and no success notification. The throttle id identifies
        // the grant for the server and for the pending-grant store.
        sendGrantToServer(reward.getType(), reward.getQuantity(), reward.mPackageIdentifier, throttleId, 0, false, true);
    }

    void sendGrantToServer(final String type,
            final int quantity,
            final String packageIdentifier,
            final String throttleId,
            final int retryCount,
            final boolean displayNotificationOnSuccess,
            final boolean allowRetries) {
        // Backoff doubles per retry: retryCount 0 waits 0 ms, 1 waits 3000 ms, 2 waits 6000 ms.
        // When retries are off, as for pending resends, the delay is always 0.
        long retryDelay = allowRetries && (retryCount > 0) ? RETRY_DELAY_MS * (1 << (retryCount - 1)) : 0;

        ManagerRegistry.getFriendsManager().grantReward(
                ScrambleApplication.getInstance(),
                new RemoteCallback<String>() {

                    @Override
                    public void onPostExecute(int requestId, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, String result) {
                    }

                    @Override
                    public void onComplete(int requestId, String responseString) {
                        // Success clears any pending record first. Ticket and token rewards then
                        // adjust local counts directly; any other type asks the server for fresh
                        // token counts.
                        mPendingRewardHelper.removePendingGrant(throttleId);
                        if (DailyChallengeReward.isTicketReward(type)) {
                            ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.DailyChallengeReward, quantity);
                        } else if (DailyChallengeReward.isTokenReward(type)) {
                            ManagerRegistry.getTokenManager().onTokenGranted(quantity);
                        } else {
                            ManagerRegistry.getTokenManager().refreshTokenCountFromServer(null, ThreadMode.BackgroundThread, true);
                        }
                        if (displayNotificationOnSuccess) {
                            postGrantSucceededNotif();
                        }
                        // Analytics are sent only for throttle ids that MotdType recognises.
                        MotdType motdType = MotdType.fromThrottleId(throttleId);
                        if (motdType != null) {
                            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, motdType.getKingdom(), ZtPhylum.GRANT_REWARD, ZtClass.SUCCESS, packageIdentifier, throttleId, 0, ScrambleApplication.getInstance().getVersionName());
                        }
                    }

                    @Override
                    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
                        // A precondition failure is treated as final: the pending record is
                        // removed and nothing is retried.
                        if (WFRemoteServiceErrorCode.PreconditionFailed == errorCode) {
                            mPendingRewardHelper.removePendingGrant(throttleId);
                            Crashlytics.logException(new Exception("Abandon DC reward grant - precon fail, " + packageIdentifier + ", " + throttleId + ", " + ManagerRegistry.getUserCenter().getCurrentUserId()));
                        } else if (!allowRetries || (retryCount >= RETRY_COUNT - 1)) {
                            if (allowRetries) {
                                mPendingRewardHelper.addPendingGrant(type, quantity, packageIdentifier, throttleId, 0, errorCode, errorMessage);
                                Toast.makeText(ScrambleApplication.getInstance(), R.string.daily_challenge_grant_fail_toast, Toast.LENGTH_LONG).show();
                            } else {
                                if (retryCount >= RETRY_COUNT) {
                                    mPendingRewardHelper.removePendingGrant(throttleId);
                                    Crashlytics.logException(new Exception("Abandon DC reward grant - too many retries, " + packageIdentifier + ", " + throttleId + ", " + errorCode + ", " + errorMessage + ", " + ManagerRegistry.getUserCenter().getCurrentUserId()));
                                } else {
                                    mPendingRewardHelper.addPendingGrant(type, quantity, packageIdentifier, throttleId, retryCount + 1, errorCode, errorMessage);
                                }
                            }
                        } else {
                            sendGrantToServer(type, quantity, packageIdentifier, throttleId, retryCount + 1, displayNotificationOnSuccess, allowRetries);
                        }

                        // Failure analytics send the error message as an int when it parses,
                        // otherwise 0.
                        MotdType motdType = MotdType.fromThrottleId(throttleId);
                        if (motdType != null) {
                            int errorCodeValue = 0;
                            try {
                                errorCodeValue = Integer.parseInt(errorMessage);
                            } catch (NumberFormatException e) {
                            }
                            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, motdType.getKingdom(), ZtPhylum.GRANT_REWARD, ZtClass.FAIL, packageIdentifier, throttleId, errorCodeValue, ScrambleApplication.getInstance().getVersionName());
                        }
                    }
                }, retryDelay, ThreadMode.BackgroundThreadCallbackToUI, packageIdentifier, throttleId);
    }

    /**
     * Uses notification id 320, separate from the 300–303 ids the alarm types carry. It has no
     * source intent and no deep link.
     */
    final void postGrantSucceededNotif() {
        WFUserPreferences userPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
        if (userPreferences.areNotificationsEnabled()) {
            String successText = ScrambleApplication.getInstance().getString(R.string.daily_challenge_grant_notification_text);
            sendDailyChallengeLocationNotification(null, 320, successText, null, false);
        }
    }

    /**
     * Notification open analytics
     */
    public void trackOpenedNotification(Intent intent) {
        // Records an open only for intents that carry the genus added by
        // sendDailyChallengeLocationNotification.
        if (intent != null) {
            String genus = intent.getStringExtra(DailyChallengeManager.DAILY_CHALLENGE_NOTIFICATION_CLICK_GENUS);

            if (!TextUtils.isEmpty(genus)) {
                Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.NEW_DC, ZtPhylum.NOTIF, ZtClass.OPEN, null, genus, 0, ScrambleApplication.getInstance().getVersionName());
            }
        }
    }

    /**
     * Streak related functions
     */
    public boolean isStreak() {
        return mStreakData.isStreak();
    }

    public int getStreak() {
        return mStreakData.getStreak();
    }

    /**
     * Writes straight through StreakData using this manager's preferences file.
     */
    public void overrideStreakData(int lastDateCompleted, int streak, int previousStreak, int maxStreak, boolean hasGoldDaily) {
        if (mStreakData != null) {
            mStreakData.overrideStreakData(getSharedPreferences(), lastDateCompleted, streak, previousStreak, maxStreak, hasGoldDaily);
        }
    }

    /**
     * Each constant sets the notification id, the default text resource, the analytics category,
     * family and genus, the alarm key and the delay. Types that share an alarm key also share one
     * scheduling slot.
     */
    enum NotificationType {

        OneDay             (300, R.string.daily_challenge_new_challenge_notification_text, "reminder_challenge", "daily_challenge_24",  "dailyChallengeCompletedChallengeNotifKey24", ALARM_24_HOURS, DELAY_24_HOURS),
        TwoDays            (300, R.string.daily_challenge_streak_lapsed_notification_text, "reminder_challenge", "daily_challenge_48", "dailyChallengeCompletedChallengeNotifKey48", ALARM_48_HOURS, DELAY_48_HOURS),
        SevenDays          (300, R.string.daily_challenge_inactivity_notification_text, "reactivation_7",     "daily_challenge_inactive_168",  "dailyChallengeInactiveNotifKey168", ALARM_7_DAYS, DELAY_7_DAYS),
        OneDayAfterStreak  (300, R.string.daily_challenge_new_streak_notification_text, "reminder_challenge", "daily_challenge_streak_24",  "dailyChallengeCompletedStreakNotifKey24", ALARM_24_HOURS, DELAY_24_HOURS),
        SevenDaysAfterStreak (300, R.string.daily_challenge_inactivity_notification_veteran_text, "reminder_challenge", "daily_challenge_streak_168", "dailyChallengeCompletedStreakNotifKey168", ALARM_7_DAYS, DELAY_7_DAYS),
        /**
         * stringId is 0, so this type relies on its getMessage override for non-empty text.
         */
        DailyPlayer      (302, 0, "reminder_challenge", "daily_challenge_24",  "dailyChallengeCompletedChallengeNotifKey24", ALARM_DAILY, DELAY_24_HOURS) {
            @Override
            public String getMessage(Context context, int streak) {

                LeaderboardRow topRow = ManagerRegistry.getLeaderboardCenter().getTodaysTopDailyChallengeRow();
                // Branches in order: the user leads today's board, the user has an active streak,
                // someone else leads, or no usable row. Example: streak 2 with another player on
                // top gives the streak text with arguments 2 and 3.
                if (topRow != null && topRow.mUser != null && topRow.mLeaderboardEntry != null && topRow.isCurrentUser) {
                    return context.getString(R.string.daily_challenge_new_notif_daily_top_me);
                } else if (streak > 0) {
                    return context.getString(R.string.daily_challenge_new_notif_daily_part_streak, streak,
                            5 - streak);
                } else if (topRow != null && topRow.mUser != null && topRow.mLeaderboardEntry != null) {
                    return context.getString(R.string.daily_challenge_new_notif_daily_top_other, topRow.getDisplayName(), topRow.mLeaderboardEntry.mScore);
                } else {
                    return context.getString(R.string.daily_challenge_new_notif_daily_hurry);
                }
            }
        },
        InactivePlayer (303, R.string.daily_challenge_new_notif_inactive_win, "reactivation_7", "daily_challenge_inactive_168", "dailyChallengeInactiveNotifKey168", ALARM_INACTIVE, DELAY_7_DAYS) {
            @Override
            public String getMessage(Context context, int streak) {
                // Picks one of two texts with equal chance each time the alarm is scheduled.
                return (Math.random() < .5)
                        ? context.getString(R.string.daily_challenge_new_notif_inactive_win)
                                : context.getString(R.string.daily_challenge_new_notif_inactive_free);
            }
        },
        LapsedPlayer       (301, R.string.daily_challenge_new_notif_lapsed_win, "reminder_challenge", "daily_challenge_48", "dailyChallengeCompletedChallengeNotifKey48", ALARM_LAPSED, DELAY_48_HOURS) {
            @Override
            public String getMessage(Context context, int streak) {
                LeaderboardRow row = ManagerRegistry.getLeaderboardCenter().getTodaysTopDailyChallengeRow();
                // Names today's leader when a full row is available, otherwise uses the default
                // lapsed text.
                return (row != null && row.mUser != null && row.mLeaderboardEntry != null)
                        ? context.getString(R.string.daily_challenge_new_notif_lapsed_highest, row.getDisplayName())
                            : context.getString(R.string.daily_challenge_new_notif_lapsed_win);
            }
        };

        /**
         * mAlarm is also the preference key for the scheduled time, and mGenus is the analytics
         * genus attached to scheduling, cancel and open events.
         */
        public final int mNotifId;
        public final int mStringId;
        public final String mAlarm;
        public final long mDelay;
        public final String mCategory;
        public final String mFamily;
        public final String mGenus;

        private NotificationType(int notifId, int stringId, String category, String family, String genus, String alarm, long delay) {
            mNotifId = notifId;
            mStringId = stringId;
            mCategory = category;
            mFamily = family;
            mGenus = genus;
            mAlarm = alarm;
            mDelay = delay;
        }

        /**
         * Default text is the type's string resource. A stringId of 0 gives an empty string, which
         * handleTriggeredAlarm drops.
         */
        public String getMessage(Context context, int streak) {
            return mStringId > 0 ? context.getString(mStringId) : "";
        }
    }
}
