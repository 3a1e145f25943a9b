package com.meldelix.scramble.appmodel.economy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.PushMetadata;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PushIntentHelper;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.notifications.TokenRegenerationAlarmReceiver;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameListBuckets;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenManager implements WFGameCenterObserver {
    /**
     * Regeneration alarms are only scheduled while the available count is below this value. The
     * alarm is timed for the moment the count would reach it.
     */
    private static final int TOKEN_REGEN_ALARM_THRESHOLD = 15;
    private static final String TOKEN_MANAGER_PREF = "TokenManagerPref";
    private static final String UNSENT_ONLINE_GAME_TOKENS = "unsent_online_game_tokens";
    private static final String UNSENT_OFFLINE_GAME_TOKENS = "unsent_offline_game_tokens";

    /**
     * -1 means the count is unknown. It is only set from the "energy" extended data once that is
     * present.
     */
    private int mAvailableTokens = -1;
    /**
     * -1 means no countdown is running. tickTokenTimer only decrements positive values, so -1 and
     * 0 never tick.
     */
    private long mTokenRegenTimeRemaining = -1;//in seconds
    /**
     * Client seconds minus server seconds. Subtract it from client time to get server time.
     */
    private long mServerToClientOffset = 0;//in seconds
    /**
     * Kept in milliseconds. While it is -1 (or 0), requiresUserDataSync reports true.
     */
    private long mServerDate = -1;
    private boolean mShouldShowTokenBadge;
    /**
     * Allows only one offline deduction request at a time. The callback clears it on both success
     * and error.
     */
    AtomicBoolean mIsSyncingWithServer = new AtomicBoolean(false);


    private Timer mTokenTimer;

    //result of the last user data refresh attempt: negative on failure, positive on success
    private byte mLastRefreshAttemptResult = 0;

    /**
     * Read once here and re-read from config on every updateServerValues call.
     */
    private int mRegenRate = ScrambleAppConfig.getTokenRegenRate();
    private int mMaxRegenTokens = ScrambleAppConfig.getMaxTokens();

    //cache of token deductions that haven't been applied yet to the server. key = game id and value is tokens per pending deduction on this user's server.
    private JsonObject mUnsentOnlineGameTokens;
    //for all offline games
    private int mUnsentOfflineGameTokens;

    /**
     * Restores the persisted unsent tokens without clearing them and without notifying observers.
     */
    public TokenManager() {
        reset(false, false);
    }

    private synchronized void stopTokenTimer() {
        if (mTokenTimer != null) {
            mTokenTimer.cancel();
            mTokenTimer = null;
        }
    }

    /**
     * The first tick runs immediately, then one runs every 1000 ms. The null check keeps a single
     * timer alive.
     */
    private synchronized void startTokenTimer() {
        if (mTokenTimer == null) {
            mTokenTimer = new Timer();
            mTokenTimer.schedule(new TokenTimerTask(this), 0, 1000);
        }
    }

    /**
     * Clearing preferences happens before they are read back, so with clearAllCachedData the
     * unsent map starts empty and the offline count starts at 0. Observers are notified outside
     * the lock.
     */
    public void reset(boolean notifyEnergyObservers, boolean clearAllCachedData) {
        synchronized (this) {
            stopTokenTimer();

            mLastRefreshAttemptResult = 0;
            mTokenRegenTimeRemaining = -1;
            mAvailableTokens = -1;
            mShouldShowTokenBadge = false;

            mServerToClientOffset = 0;
            mServerDate = -1;

            SharedPreferences preferences = ScrambleApplication.getInstance().getSharedPreferences(TOKEN_MANAGER_PREF, Context.MODE_PRIVATE);
            if (clearAllCachedData) {
                preferences.edit().clear().apply();
            }
            String tokenUpdateString = preferences.getString(UNSENT_ONLINE_GAME_TOKENS, null);
            if (!TextUtils.isEmpty(tokenUpdateString)) {
                JsonParser parser = new JsonParser();
                mUnsentOnlineGameTokens = parser.parse(tokenUpdateString).getAsJsonObject();
            } else {
                mUnsentOnlineGameTokens = new JsonObject();
            }
            mUnsentOfflineGameTokens = preferences.getInt(UNSENT_OFFLINE_GAME_TOKENS, 0);

        }

        if (notifyEnergyObservers) {
            ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(true, false, false, false);
        }
    }

    /**
     * @return Time(in seconds) until the next token is regenerated, or 0 if none is pending
     */
    public synchronized long getRegenerationTimeRemaining() {
        // Maps the -1 "not counting" state to 0.
        return Math.max(mTokenRegenTimeRemaining, 0);
    }

    /**
     * @return Difference between user data server time and the clients' current time
     * in seconds.
     */
    public synchronized long getServerClientTimeOffset() {
        return mServerToClientOffset;
    }

    /**
     * Returns the current system time(in milliseconds) w/ the time difference between
     * the user data server and client as an offset.
     */
    public synchronized long getCurrentTimeWithOffset() {
        // Truncates to whole seconds before applying the offset. Example: client 1,000,100 s with
        // offset 100 gives 1,000,000,000 ms.
        return ((System.currentTimeMillis() / 1000) - mServerToClientOffset) * 1000;
    }

    /**
     * serverDatetime is in seconds. -1 leaves the server date and offset untouched but still
     * reloads the regen rate and cap.
     */
    final synchronized void updateServerValues(long serverDatetime) {

        if (serverDatetime != -1) {
            mServerDate = serverDatetime * 1000;//convert to millis
            // Example: client 1,000,100 s and server 1,000,000 s give an offset of 100.
            mServerToClientOffset = ((System.currentTimeMillis() / 1000) - serverDatetime);
        }
        mRegenRate = ScrambleAppConfig.getTokenRegenRate();
        mMaxRegenTokens = ScrambleAppConfig.getMaxTokens();
    }


    public synchronized int getAvailableTokens() {
        return mAvailableTokens;
    }

    public synchronized boolean hasTokensForMove() {
        int tokensRequiredForMove = ScrambleAppConfig.getEnergyCostPerMove();
        // An exactly equal count is enough for a move.
        return mAvailableTokens >= tokensRequiredForMove;
    }

    /**
     * @return Whether the badge indicating that the token count is max and
     * that the user can't earn any new tickets
     */
    public synchronized boolean shouldShowTokenBadge() {
        return mShouldShowTokenBadge;

    }

    /**
     * @return Whether the last refresh attempt for the user data, failed to update the currently
     * cached user data.
     */
    public synchronized boolean didLastRefreshAttemptFail() {
        return mLastRefreshAttemptResult < 0;
    }

    //go ahead and reduce the token count by tokens # of tokensconsumed for the set of game ids passed in
    //if the tokens are consumed, then notify the observer

    /**
     * Caches the following game's tokens information and if the supplied tokens are greater than
     * 0, notifies the gamecenter that there was some game's whos token consumption needs to be updated.
     *
     * @param gameId
     * @param tokens
     */
    public void consumeTokensForOnlineGame(long gameId, int tokens) {
        // Zero or negative token counts are ignored, so nothing is persisted or notified for them.
        if (tokens > 0) {
            synchronized (this) {
                String gameIdString = Long.toString(gameId);
                if (mUnsentOnlineGameTokens.has(gameIdString)) {
                    // Repeated deductions for one game accumulate. For example, 2 and then 3 are
                    // stored as 5.
                    tokens += mUnsentOnlineGameTokens.get(gameIdString).getAsInt();
                }

                mUnsentOnlineGameTokens.addProperty(gameIdString, tokens);
                // Persisted before the count is recomputed, so the pending deduction survives a
                // restart.
                commitUnsentTokens();
                updateAvailableTokenCount();
            }

            // Notified outside the lock so observers can call back into this manager.
            ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(true, false, false, false);
        }
    }

    /**
     * Request to reduce the internal token count by the specified count
     *
     * @param tokens
     */
    public void consumeTokensForOfflineGame(int tokens) {
        if (tokens > 0) {
            synchronized (this) {
                // Offline deductions are one running total, not tracked per game.
                mUnsentOfflineGameTokens += tokens;
                commitUnsentTokens();
                updateAvailableTokenCount();
            }
            // Sent after the lock is released. If a send is already in flight, these tokens stay
            // queued.
            sendUnsentOfflineGameTokensToServer(ThreadMode.BackgroundThread);

            ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(true, false, false, false);
        }
    }

    //commits the unsent token counts to preferences.
    private synchronized void commitUnsentTokens() {
        Context c = ScrambleApplication.getInstance();
        SharedPreferences prefs = c.getSharedPreferences(TOKEN_MANAGER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor updater = prefs.edit();
        updater.putInt(UNSENT_OFFLINE_GAME_TOKENS, mUnsentOfflineGameTokens);
        updater.putString(UNSENT_ONLINE_GAME_TOKENS, mUnsentOnlineGameTokens.toString());
        // commit writes synchronously, while the caller holds this manager's lock.
        updater.commit();
    }

    /**
     * @return Whether this token manager needs to sync up with the
     * user data server to get the starting token count and regen time
     */
    public synchronized boolean requiresUserDataSync() {
        if (mServerDate <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests an update of the user data, unless the last attempt succeeded and
     * the automatic behavior isn't ignored.
     *
     * @param callback
     * @param callingThreadMode
     * @param ignoreAutomaticBehavior
     */
    public void refreshTokenCountFromServer(final WFCallback<WFUserData> callback,
                                            ThreadMode callingThreadMode, boolean ignoreAutomaticBehavior) {
        synchronized (this) {
            // With automatic behavior, both 0 (never tried) and a previous success skip the
            // request.
            if (!ignoreAutomaticBehavior && mLastRefreshAttemptResult >= 0) {
                return;
            }
        }

        WFCallback<WFUserData> updateServerTimeCallback = new WFCallback<WFUserData>() {

            @Override
            public void onError(WFAppModelErrorCode errorCode,
                                String errorDetail) {
                // The -1 result is recorded by updateTokenBadge, which makes the next automatic
                // refresh go ahead.
                startIfNecessary((byte) -1, true, true);

                if (callback != null) {
                    callback.onError(errorCode, errorDetail);
                }
            }

            @Override
            public void onComplete(WFUserData userData) {
                // The server time is read from extended data only after the user data has arrived.
                long currentServerTime = WFUser.getDateFromExtendedData("current_time", -1);
                updateServerValues(currentServerTime);
                startIfNecessary((byte) 1, true, true);

                if (callback != null) {
                    callback.onComplete(userData);
                }
            }
        };

        ManagerRegistry.getUserCenter().getCurrentUserData(updateServerTimeCallback, callingThreadMode);
    }

    //synchronized so this code coming from different threads can access a single object
    final synchronized void scheduleTokenRegenerationNotif(Context context) {
        // Requires a running countdown, a known count and a count below the threshold.
        if (mTokenRegenTimeRemaining > 0 && mAvailableTokens >=0 && mAvailableTokens < TOKEN_REGEN_ALARM_THRESHOLD) {
            // The int cast holds while the remaining time is under about 24 days.
            int currentTokenRegenTimeRemaining = (int) (mTokenRegenTimeRemaining * 1000);//in
            // milliseconds

            //how much additional time until we hit the threshold. Minus 1 from the number of tokens
            // because this regen trigger will be regenerating a token to +1 that of the current
            // available token count;
            int tokenDifference = TOKEN_REGEN_ALARM_THRESHOLD - mAvailableTokens - 1;
            // 1000L forces long arithmetic. Example: 4 periods at 300 s give 1,200,000 ms.
            long tokenDiffTimeTime = tokenDifference * (mRegenRate * 1000L);// turned to milliseconds

            long alarmTime =
                    (currentTokenRegenTimeRemaining + System.currentTimeMillis() + tokenDiffTimeTime);


            Intent mTokenRegenerateIntent = new Intent(context, TokenRegenerationAlarmReceiver.class);
            PushIntentHelper.sendPendingBroadcast(context, 1, mTokenRegenerateIntent);
            WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            String zid = user != null? user.getMeldelixAccountId() : null;
            PushMetadata notification = new PushMetadata(zid, "local_notif", "reminder_wallet", "token_regenerated", "token_regen_15" , (alarmTime / 1000));
            notification.writeToIntent(mTokenRegenerateIntent);

            // The same request code and FLAG_UPDATE_CURRENT reuse one PendingIntent. The cancel
            // below then drops any earlier alarm before the new one is set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, mTokenRegenerateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            // A scheduling failure is logged rather than thrown. The scheduled event is tracked
            // only when set succeeds.
            try {
                // RTC does not wake the device, so delivery can wait until it is awake.
                alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
                Services.getAnalytics().recordMessageSent(notification, "c:scheduled");
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

        }
    }

    /**
     * Sends a notification to the user that tokens were regenerated, if notifications are
     * enabled. Tapping the notification launches the user into the gamelist directly.
     *
     * @param context
     */
    public void sendTokenRefilledNotification(Context context, Intent intent) {
        WFUserPreferences userPrefs = ManagerRegistry.getNotificationManager().getUserPreferences();

        // Nothing is shown when notifications are disabled.
        if (userPrefs.areNotificationsEnabled()) {
            Intent intentToLaunch = new Intent(context, GameListActivity.class);
            intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PushIntentHelper.copyMetadata(intent, intentToLaunch);
            Services.getNetworkManager().showNotificationWithSound(context,
                    2,
                    R.drawable.notification_icon,
                    context.getString(R.string.swf_token_regeneration_title),
                    context.getString(R.string.swf_token_regeneration_generic_message),
                    intentToLaunch, false, userPrefs.getNotificationRingetoneUri(), false);
        }
    }

    //sends the tokens deducted from offline games to the server so it deducts them
    public boolean sendUnsentOfflineGameTokensToServer(ThreadMode callingThreadMode) {
        int totalTokens = 0;
        // Takes a snapshot of the count under the lock. The network call is made outside it.
        synchronized (this) {
            totalTokens = mUnsentOfflineGameTokens;
            if (totalTokens <= 0) {
                return false;
            }
        }

        // Only the caller that flips the flag sends. The others return false and their tokens
        // remain for a later send.
        if (!mIsSyncingWithServer.getAndSet(true)) {

            ManagerRegistry.getFriendsManager().deductUnsentTokens(ScrambleApplication.getInstance(), totalTokens,
                    new DeductTokensServerCallback(this, totalTokens), callingThreadMode);

            return true;
        }

        return false;
    }

    /**
     * Starts with result 0 and no badge check or notification scheduling, then registers for move
     * events.
     */
    public void initialize() {
        startIfNecessary((byte) 0, false, false);
        ManagerRegistry.getGameCenter().addObserver(this);
    }



    public void stop() {
        stopTokenTimer();
    }

    public void start() {
        // Reuses the last result so the refresh gating is unchanged by a restart.
        startIfNecessary(mLastRefreshAttemptResult, false, false);
    }

    final void startIfNecessary(byte serverConnectionResuls, boolean forceBadgeCheck, boolean scheduleTokenRegenNotif) {

        // Without a current user, no timer runs and nothing is recalculated.
        if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
            startTokenTimer();
            recalculateEverything(serverConnectionResuls, forceBadgeCheck, false, scheduleTokenRegenNotif);
        }
    }

    //will remove any game key no longer contained in the current list
    private synchronized void scrubGhostedTokens(GameListBuckets buckets) {
        if (buckets == null) {
            return;
        }

        //get a set that contains all of the currently consuming tokens
        Set<String> gameIdSet = new HashSet<String>();
        if (buckets.mYourTurnGames != null) {
            for (WFGame game : buckets.mYourTurnGames) {
                if (!game.isGameOver()) {
                    gameIdSet.add(String.valueOf(game.getGameId()));
                }
            }
        }

        if (buckets.mGameIdsWithPendingUserMoves != null) {
            for (Long gameId : buckets.mGameIdsWithPendingUserMoves) {
                gameIdSet.add(gameId.toString());
            }
        }

        //walk through the unsent deductions and make sure there is an entry for it in the local set
        Set<Map.Entry<String, JsonElement>> localTokens = mUnsentOnlineGameTokens.entrySet();
        // Keys are collected first and removed afterwards, so the entry set is not changed while
        // it is being iterated.
        Set<String> ghostKeys = new HashSet<String>();
        for (Map.Entry<String, JsonElement> localToken : localTokens) {
            if (!gameIdSet.contains(localToken.getKey())) {
                ghostKeys.add(localToken.getKey());
            }
        }

        for (String ghostKey : ghostKeys) {
            mUnsentOnlineGameTokens.remove(ghostKey);
        }

        commitUnsentTokens();
        updateAvailableTokenCount();
    }

    /**
     * Called from the timer thread once per second.
     */
    final void tickTokenTimer() {
        boolean wasTokenGranted = false;
        synchronized (this) {
            if (mTokenRegenTimeRemaining > 0) {
                --mTokenRegenTimeRemaining;
                if (mTokenRegenTimeRemaining == 0) {
                    // Set to -1, not left at 0, so the grant fires only once per countdown.
                    mTokenRegenTimeRemaining = -1;//have it return -1 to show that it's not waiting to regain a token
                    wasTokenGranted = true;
                }
            }
        }

        // Observers get a tick every second even when no countdown runs.
        ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyTick();

        if (wasTokenGranted) {
            // The token is added locally first. The refresh then bypasses the automatic gate.
            onTokenGranted(1);
            //a "grant" should mark last regen
            refreshTokenCountFromServer(null, ThreadMode.BackgroundThread, true);
        }
    }


    /**
     * Shown only while the known count is below the cap but the count plus unsent reaches it.
     * Example: cap 20, 18 available and 2 unsent gives true.
     */
    private void updateTokenBadge(byte serverConnectionResult, boolean forceBadgeCheck) {
        synchronized (this) {
            mLastRefreshAttemptResult = serverConnectionResult;
            boolean originalValue = mShouldShowTokenBadge;
            if (mAvailableTokens >= 0 && mAvailableTokens < mMaxRegenTokens) {
                mShouldShowTokenBadge = mAvailableTokens + getTotalUnsentTokens() >= mMaxRegenTokens;
            } else {
                mShouldShowTokenBadge = false;
            }

            // Tracked on a change, or on a forced check after a successful refresh.
            if (originalValue != mShouldShowTokenBadge
                    || (forceBadgeCheck && serverConnectionResult > 0)) {
                zTrackCoinBadge(ScrambleAnalytics.ZtPhylum.STATE,
                        mShouldShowTokenBadge ? ScrambleAnalytics.ZtFamily.TRUE : ScrambleAnalytics.ZtFamily.FALSE);
            }

        }
    }

    public void zTrackCoinBadge(ScrambleAnalytics.ZtPhylum eventAction, Object value){
        // Produces "online_offline" totals, for example "3_1".
        String tracking = ManagerRegistry.getTokenManager().getUnsentTokensForOnlineGames()
                + "_"
                + ManagerRegistry.getTokenManager().getUnsentTokensForOfflineGames();

        Services.getAnalytics().recordCounter(
                ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.COIN_BADGE,
                eventAction,
                null,
                value,
                tracking,
                mAvailableTokens, null);
    }


    /**
     * markLastRegen stores the current server-adjusted time as the last regeneration time.
     */
    private void recalculateEverything(byte serverConnectionResult, boolean forceBadgeCheck,
                                       boolean markLastRegen,
                                       boolean scheduleTokenRegenNotif) {
        // The scrub also recomputes the available count, so both branches refresh it before the
        // badge check.
        if (scheduleTokenRegenNotif) {
            //we'll remove any ghosted tokens.
            GameListBuckets buckets = ManagerRegistry.getGameCenter().getGameListBuckets(getCurrentTimeWithOffset());
            scrubGhostedTokens(buckets);
        } else {
            updateAvailableTokenCount();
        }

        updateTokenBadge(serverConnectionResult, forceBadgeCheck);


        synchronized (this) {
            long timeInSeconds = getCurrentTimeWithOffset() / 1000;

            if (markLastRegen) {
                ManagerRegistry.getUserCenter().updateCurrentUserEnergyRegenTime(timeInSeconds);
            }

            // No countdown while the badge is shown, the count is unknown, or local plus unsent
            // tokens reach the cap.
            if (mShouldShowTokenBadge || mAvailableTokens < 0 ||
                    mAvailableTokens + getTotalUnsentTokens() >= mMaxRegenTokens) {
                mTokenRegenTimeRemaining = -1;
            } else {
                long lastEnergyRegenTime = WFUser.getDateFromExtendedData("energy_regen_time", -1);
                if (lastEnergyRegenTime >= 0) {
                    // mRegenRate must be nonzero, or this throws ArithmeticException. Example:
                    // rate 300 and 950 s elapsed give mod 50 and 250 remaining. A last regen in
                    // the future gives a negative mod, and the min clamps the result to the rate.
                    long mod = (timeInSeconds - lastEnergyRegenTime) % mRegenRate;
                    mTokenRegenTimeRemaining = mRegenRate - mod;
                    mTokenRegenTimeRemaining = Math.max(0, mTokenRegenTimeRemaining);
                    mTokenRegenTimeRemaining = Math.min(mTokenRegenTimeRemaining, mRegenRate);
                    if (mTokenRegenTimeRemaining <= 0) {
                        //if we hit zero, then the timer can start over again
                        mTokenRegenTimeRemaining = mRegenRate;
                    }
                } else {
                    mTokenRegenTimeRemaining = -1;
                }
            }
        }

        // Runs after the lock is released. The scheduling itself is posted to the UI thread.
        scheduleTicketAndTokenLocalNotifs();
        ManagerRegistry.getGameCenter().notifyEnergyObserversOfEnergyChange(true, false, true, true);
    }

    private void updateAvailableTokenCount() {
        // -1 (no server value) leaves the count unchanged. Example: server 10 with 3 unsent gives
        // 7, and with 12 unsent it gives 0.
        int tokensOnServer = WFUser.getIntFromExtendedData("energy", -1);
        if (tokensOnServer >= 0) {
            mAvailableTokens = Math.max(0, tokensOnServer - getTotalUnsentTokens());
        }
    }

    private synchronized int getTotalUnsentTokens() {
        return getUnsentTokensForOnlineGames() + getUnsentTokensForOfflineGames();
    }

    /**
     * Returns the total number of tokens deducted from offline games; tokens that haven't been sent to the server yet
     */
    synchronized public int getUnsentTokensForOfflineGames() {
        return mUnsentOfflineGameTokens;
    }

    /**
     * Returns the total number of tokens deducted from online games; tokens that haven't been sent to the server yet
     */
    synchronized public int getUnsentTokensForOnlineGames() {
        int totalTokens = 0;

        Set<Map.Entry<String, JsonElement>> entries = mUnsentOnlineGameTokens.entrySet();
        for (Map.Entry<String, JsonElement> entry : entries) {
            // Each stored value must be a JSON number.
            int tokens = entry.getValue().getAsInt();
            totalTokens += tokens;
        }

        return totalTokens;
    }

    //schedules the tournament spin and token regeneration local notifications on the UI thread.
    private void scheduleTicketAndTokenLocalNotifs() {

        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ManagerRegistry.getUserCenter().scheduleTournamentSpinNotification(false);
                scheduleTokenRegenerationNotif(ScrambleApplication.getInstance());
            }
        });
    }

    /**
     * Adds the granted tokens to the available count and recalculates the regeneration state
     *
     * @param numTokens
     */
    public void onTokenGranted(int numTokens){
        if (numTokens > 0) {
            int availableTokenCount;
            synchronized (this) {
                // The server-side total written next is this count plus all unsent tokens.
                mAvailableTokens += numTokens;
                availableTokenCount = mAvailableTokens + getTotalUnsentTokens();
            }
            // A grant always forces the regen time to be marked.
            boolean hasExtendedDataTokenTokenChanged = updateServerTokenToken(availableTokenCount, true);
            recalculateEverything((byte) 1, false, hasExtendedDataTokenTokenChanged, true);
        }
    }

    /**
     * Makes the necessary changes to the local store to match the server's value; the number
     * of deducted tokens.
     *
     * @param numTokens
     */
    final void onTokenDeduction(int numTokens) {
        if (numTokens > 0) {
            int availableTokenCount;
            synchronized (this) {
                // Subtracts the confirmed amount rather than zeroing, so tokens queued after the
                // snapshot stay unsent.
                mUnsentOfflineGameTokens -= numTokens;
                commitUnsentTokens();
                availableTokenCount = mAvailableTokens + getTotalUnsentTokens();
            }
            boolean hasExtendedDataTokenTokenChanged = updateServerTokenToken(availableTokenCount, false);
            recalculateEverything((byte) 1, false, hasExtendedDataTokenTokenChanged, true);
        }
    }

    /**
     * Writes the total to extended data. Returns true when forced, or when the total drops from at
     * or above the cap to below it. Example: cap 20, stored 20, new 19 gives true.
     */
    private boolean updateServerTokenToken(int availableTokenPlusUnsentTokens, boolean forceRecalc) {
        int originalValue = WFUser.getIntFromExtendedData("energy", 0);
        ManagerRegistry.getUserCenter().setExtendedDataTokens(availableTokenPlusUnsentTokens);
        return forceRecalc
                || (originalValue >= mMaxRegenTokens && availableTokenPlusUnsentTokens < mMaxRegenTokens);
    }

    @Override
    public void onRefresh(WFSyncResult syncResults) {

    }

    @Override
    public void onRefreshError(WFAppModelErrorCode errorCode, String errorDetail) {

    }

    @Override
    public void onSubmitMoveStarted(WFMove move) {
    }

    @Override
    public void onSubmittedMove(WFMove move) {
        // Offline games are ignored here. An online game's pending entry is dropped once its move
        // is submitted.
        if (move != null && !WFGame.isOfflineGame(move.getGameId())) {
            int availableTokenCount;
            synchronized (this) {
                mUnsentOnlineGameTokens.remove(Long.toString(move.getGameId()));
                commitUnsentTokens();
                availableTokenCount = mAvailableTokens + getTotalUnsentTokens();
            }
            boolean hasExtendedDataTokenTokenChanged = updateServerTokenToken(availableTokenCount, false);
            recalculateEverything((byte) 1, false, hasExtendedDataTokenTokenChanged, true);
        }
    }


    @Override
    public void onSubmitMoveError(WFMove move, WFAppModelErrorCode errorCode,
                                  String errorDetail, boolean rollback) {
        // Only a rolled-back move drops its entry. No extended-data write or observer notification
        // follows.
        if (move != null && rollback) {
            synchronized (this) {
                String gameId = Long.toString(move.getGameId());
                if (mUnsentOnlineGameTokens.has(gameId)) {
                    mUnsentOnlineGameTokens.remove(gameId);
                    commitUnsentTokens();
                    updateAvailableTokenCount();
                }
            }
        }
    }

    /**
     * Carries the snapshot of tokens sent, so only that amount is subtracted on success.
     */
    static class DeductTokensServerCallback extends RemoteCallback<JsonObject>
    {
        final TokenManager tokenManager;
        private int mTokensToDeduct;

        public DeductTokensServerCallback(final TokenManager tokenManager, final int mTokensToDeduct) {
            this.tokenManager = tokenManager;
            this.mTokensToDeduct = mTokensToDeduct;
        }

        @Override
        public void onComplete(final int requestId, final JsonObject result) {
            // The deduction is applied before the flag clears, so a new send sees the reduced total.
            this.tokenManager.onTokenDeduction(this.mTokensToDeduct);
            this.tokenManager.mIsSyncingWithServer.set(false);
        }

        @Override
        public void onError(final int requestId, final WFRemoteServiceErrorCode errorCode, final String errorMessage) {
            // On error nothing is subtracted, and the tokens stay queued for the next send.
            this.tokenManager.mIsSyncingWithServer.set(false);
        }

        @Override
        public void onPostExecute(final int requestId, final int firstValue, final int secondValue, final boolean firstFlag, final boolean secondFlag, final JsonObject result) {
        }
    }

    /**
     * Scheduled every second. Each run advances the regeneration countdown on the Timer's thread.
     */
    static class TokenTimerTask extends TimerTask
    {
        final TokenManager tokenManager;

        TokenTimerTask(final TokenManager tokenManager) {
            this.tokenManager = tokenManager;
        }

        @Override
        public void run() {
            this.tokenManager.tickTokenTimer();
        }
    }
}
