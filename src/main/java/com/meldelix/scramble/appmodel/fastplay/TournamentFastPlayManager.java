/*
 * Tracks the current user's Fast Play tournament: the active event's details, the joined session
 * id, and a state machine that decides what the games list and leaderboard show. Event data,
 * session id, state, the reward flag and the id of the last downloaded event assets are all kept
 * in the notification manager's user preferences, so the constructor can restore them and resume
 * polling. State changes normally go through setSessionState, which persists the state, starts the
 * boost-select pause countdown, and starts or stops the status poller. The poller's callback
 * updates the rank and the leaderboard listeners, and moves the state on when the session
 * completes. Joining, submitting a move and granting the reward go through the friends manager and
 * adjust the ticket balance according to their outcomes.
 */
package com.meldelix.scramble.appmodel.fastplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.meldelix.scramble.FileDownloadCommand;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.DrawableCallback;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFDefaultRemoteServiceCallback;
import com.meldelix.scramble.appmodel.economy.TicketTransactionType;
import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.scramble.datamodel.WFLeaderboardEntry;
import com.meldelix.scramble.events.EOSVariantsUpdatedEvent;
import com.meldelix.scramble.events.EndOfSessionEvent;
import com.meldelix.scramble.events.FastPlayGameSessionFinishedEvent;
import com.meldelix.scramble.events.FastPlayEventDataUpdatedEvent;
import com.meldelix.scramble.game.ScrambleMove;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import de.greenrobot.event.EventBus;

public class TournamentFastPlayManager
{
    private static final String LOG_TAG = TournamentFastPlayManager.class.getSimpleName();
    
    /**
     * Caps the recursive retries in submitFastPlayMove; starting from retryCount 0, a retryable
     * error allows attempts 0 through 3, so at most four submissions are made before the error is
     * reported.
     */
    private static final int MAX_SUBMIT_MOVE_RETRIES = 3;
    /**
     * Passed to the friends manager with every move submission, retries included.
     */
    private static final long RETRY_DELAY_MS = 3000;
    
    /**
     * Root folder for downloaded event images; getEventLocalAssetPath appends the asset type name
     * to it, giving paths such as fp-event-assets/LOBBY.
     */
    private static final String FAST_PLAY_EVENT_ASSET_PATH = "fp-event-assets";
    
    /** The ID of the tournament currently being played. Will be set to -1 if the player has not yet joined a tournament. */
    long mFastPlaySessionId = -1;
    
    // State and timing
    public enum FastPlayTournamentState {UNSTARTED, BOOST_SELECT, GAME_BOARD, WAITING_FOR_RESULTS, READY_TO_VIEW_STANDINGS, GAME_OVER, UNAVAILABLE}
    /**
     * Starts as UNSTARTED but is overwritten from preferences in the constructor when Fast Play is
     * enabled; change it through setSessionState so the value is persisted and the timer and
     * poller follow it.
     */
    private FastPlayTournamentState mState = FastPlayTournamentState.UNSTARTED;
    /**
     * The pause countdown ticks once per second from a budget of 30 seconds; it stops only when
     * the count drops below zero, so a full countdown runs 31 ticks and ends at -1.
     */
    final private long FAST_PLAY_PAUSE_INTERVAL_MILLIS = 1000;
    final private int FAST_PLAY_PAUSE_TIME_SECONDS = 30;
    /**
     * Seconds left in the boost-select pause; decremented on the UI thread by PauseTimerRunnable
     * and set back to 30 only by resetPauseTimeRemaining.
     */
    int mPauseTimeRemaining;
    /**
     * Non-null exactly while the countdown runs; startPauseTimer and stopPauseTimer use it as the
     * running flag.
     */
    Timer mPauseTimer;
    /**
     * Identity of the current tick runnable; replacing it or setting it to null makes any ticks
     * already queued on the UI thread by an old timer do nothing.
     */
    PauseTimerRunnable mPauseTimerRunnable;
    
    /**
     * One-based position of the current user in the last leaderboard that contained them; it stays
     * -1 until the user is found and is not cleared when a later list omits them.
     */
    int mCurrentRank = -1;
    
    /**
     * Guards joinFastPlayTournament against overlapping requests; it is cleared in the join
     * callback's onComplete and onError.
     */
    boolean mJoinInProgress = false;
    
    /**
     * Notified on every pause tick; unlike mGameUpdatesListeners, this set is iterated without
     * first taking a copy.
     */
    Set<FastPlayPauseListener> mPauseListeners = new HashSet<FastPlayPauseListener>();
    
    /** Used to notify interested parties of tournament state (leaderboard updates, session game over) */
    Set<FastPlayGameUpdatesListener> mGameUpdatesListeners = new HashSet<FastPlayGameUpdatesListener>();
    /**
     * Ignores results for any session other than mFastPlaySessionId, so a late reply about an
     * earlier session cannot change the current state or rank.
     */
    private final RemoteCallback<FastPlayStatus> mStatusPollerCallback = new RemoteCallback<FastPlayStatus>() {
        
        @Override
        public void onComplete(int requestId, FastPlayStatus status)
        {
            if ((status != null) && status.getFastPlayId() == mFastPlaySessionId) {
                // A finished session skips the standings screen when the reward flag is already
                // set; either target state stops the poller through setSessionState.
                if (status.getIsComplete()) {
                    if (wasRewardGranted()) {
                        setSessionState(FastPlayTournamentState.GAME_OVER);
                    }
                    else {
                        setSessionState(FastPlayTournamentState.READY_TO_VIEW_STANDINGS);
                    }
                }
                
                // Determine the current user's rank.
                List<WFLeaderboardEntry> list = status.getLeaderboardEntryList();
                // Linear search for the current user, where null entries still occupy an index;
                // for example, a user at index 2 gets rank 3. If the user is absent, the previous
                // rank is kept.
                long currentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();
                int entryCount = list.size();
                for (int i = 0; i < entryCount; i++) {
                    WFLeaderboardEntry entry = list.get(i);
                    if (entry != null) {
                        if (entry.mGWFUserId == currentUserId) {
                            mCurrentRank = i + 1;
                            break;
                        }
                    }
                }
                
                // Stored before the listeners run, so getters such as getLeaderboardEntryList and
                // getFinishedPlayerCount already reflect this status inside the callbacks.
                mLastFastPlayStatus = status;
                
                // Listeners are called over a copy, so a listener may remove itself or others
                // while being notified.
                Set<FastPlayGameUpdatesListener> listenerSet = new HashSet<FastPlayGameUpdatesListener>(mGameUpdatesListeners);
                for (FastPlayGameUpdatesListener listener : listenerSet) {
                    listener.onLeaderboardUpdated(list);
                }
                
                // Game over is announced after the leaderboard update, so listeners see the final
                // standings first.
                if (status.getIsComplete()) {
                    for (FastPlayGameUpdatesListener listener : new HashSet<FastPlayGameUpdatesListener>(mGameUpdatesListeners)) {
                        listener.onFastPlaySessionGameOver();
                    }
                }
            }
        }

        @Override
        public void onPostExecute(int requestId, int progress, int progressTotal, boolean isFinal, boolean isSuccess, FastPlayStatus returnValue)
        {
            // Do nothing.
        }

        @Override
        public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage)
        {
            // Do nothing.
        }
    };
    /**
     * Built with the callback above; its session id is set with setFastPlayId before polling
     * starts, which both the constructor and setSessionState do.
     */
    private FastPlayStatusPoller mStatusPoller = new FastPlayStatusPoller(mStatusPollerCallback);
    /**
     * Latest status accepted by the poller callback; null until the first poll for the current
     * session arrives.
     */
    FastPlayStatus mLastFastPlayStatus;
    /**
     * Active event details, restored from preferences at construction and replaced by each
     * successful fetch; null means there is no usable event, and every games-list and leaderboard
     * check below then returns false.
     */
    FastPlayEventData mEventData;
    
    public TournamentFastPlayManager()
    {
        // Registered before the enabled check, so session-end and game-finished events are
        // received even when Fast Play is disabled.
        EventBus.getDefault().register(this, EndOfSessionEvent.class);
        EventBus.getDefault().register(this, FastPlayGameSessionFinishedEvent.class);

        // When Fast Play is disabled, the session id and state keep their defaults of -1 and
        // UNSTARTED, so no polling is started below.
        if (ScrambleAppConfig.isFastPlayEnabled()) {
            // Load previously fetched (local) event data
            loadLocalEventData();
            
            // Immediately fetch active (server) event data
            updateFastPlayActiveEvent(null);
            
            // Kick the poller to start polling after any session we have in progress
            // Use the initial session state to decide if we should poll or not
            loadCurrentTournamentId();
            // Both the id and the state are restored before the checks below, which need both.
            loadCurrentTournamentState();
        }
        else {
            // Listen for variant updates so the event data can be fetched once Fast Play is enabled
            EventBus.getDefault().register(this, EOSVariantsUpdatedEvent.class);
        }
        
        // The current user must not be in a tournament. Reset state.
        if (mState == FastPlayTournamentState.UNAVAILABLE) {
            // A restored UNAVAILABLE state also discards the restored session id in memory, so no
            // polling starts for it.
            mState = FastPlayTournamentState.UNSTARTED;
            mFastPlaySessionId = -1;
        }
        
        // The poller receives the session id even when it is -1, before any polling decision is
        // made.
        mStatusPoller.setFastPlayId(mFastPlaySessionId);
        
        // Only positive ids resume work: a session waiting for results resumes periodic polling,
        // while a completed session that is ready for standings gets one status fetch to
        // repopulate the leaderboard.
        if (mFastPlaySessionId > 0) {
            // We have an active session.
            
            if (mState == FastPlayTournamentState.WAITING_FOR_RESULTS) {
                mStatusPoller.startPolling(true);
            }
            else if (mState == FastPlayTournamentState.READY_TO_VIEW_STANDINGS) {
                tickStatusUpdateIfNotPolling();
            }
        }
    }
    
    /**
     * Registered only when Fast Play was disabled at construction; it unregisters only once a
     * fetch has been started, so repeated variant updates keep checking until Fast Play is enabled
     * and no event data exists.
     */
    public void onEventMainThread(EOSVariantsUpdatedEvent e)
    {
        // If we have no event data, pull it.
        if (ScrambleAppConfig.isFastPlayEnabled() && mEventData == null) {
            updateFastPlayActiveEvent(null);
            EventBus.getDefault().unregister(this, EOSVariantsUpdatedEvent.class);
        }
    }
    
    public void onEventMainThread(EndOfSessionEvent event) {
        // Ending the app session halts polling; beginPollingIfNeeded restarts it if the state is
        // still WAITING_FOR_RESULTS.
        mStatusPoller.stopPolling();
    }
    
    /** Forces an immediate status refresh while the poller is active. */
    public void onEventMainThread(FastPlayGameSessionFinishedEvent event) {
        // Only an active poller is nudged; when the poller is idle, tickStatusUpdateIfNotPolling
        // does the one-off fetch instead.
        if (mStatusPoller.isPolling()) {
            mStatusPoller.manualPollTick();
        }
    }
    
    // Pause related
    class PauseTimerRunnable implements Runnable {
        public void run() {
            // Ignores ticks when no tournament is joined, after the timer was stopped, or when
            // this runnable is no longer the current one, since a cancelled Timer may already have
            // posted it to the UI thread.
            if ((mFastPlaySessionId >= 0) && (mPauseTimer != null) && mPauseTimerRunnable == this) {
                mPauseTimeRemaining--;
                
                for (FastPlayPauseListener listener : mPauseListeners) {
                    listener.fastPlayPauseTick();
                }
                
                // The count is checked after listeners are told, so they see the final value of -1
                // before the timer stops.
                if (mPauseTimeRemaining < 0) {
                    stopPauseTimer();
                }
            }
        }
    }
    
    /**
     * Stops and resets the Fast Play pause timer. Time remaining will be reset to its default value.
     */
    public void resetPauseTimeRemaining()
    {
        // The count is reset before stopping, so a later startPauseTimer counts down from 30
        // again.
        mPauseTimeRemaining = FAST_PLAY_PAUSE_TIME_SECONDS;
        stopPauseTimer();
    }
    
    /**
     * Starts the Fast Play pause timer to begin ticking.
     */
    public void startPauseTimer()
    {
        // Calling this while the timer is already running does nothing, so two timers are never
        // stacked.
        if (mPauseTimer == null) {
            mPauseTimerRunnable = new PauseTimerRunnable();
            mPauseTimer = new Timer();
            // The first tick comes one interval after the start; the Timer thread only posts the
            // runnable, so the counting and listener calls happen on the UI thread.
            mPauseTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Read again on every firing because stopPauseTimer may set it to null between
                    // firings.
                    if (mPauseTimerRunnable != null) {
                        ThreadUtils.runOnUiThread(mPauseTimerRunnable);
                    }
                }
            }, FAST_PLAY_PAUSE_INTERVAL_MILLIS, FAST_PLAY_PAUSE_INTERVAL_MILLIS);
        }
    }
    
    /**
     * Stops the Fast Play pause timer, causing it to stop ticking.
     * Time remaining will not be reset.
     */
    public void stopPauseTimer()
    {
        if (mPauseTimer != null) {
            // Cancelling stops future firings, but a post that was already made can still run; the
            // identity check in PauseTimerRunnable covers that case.
            mPauseTimer.cancel();
            mPauseTimer = null;
            mPauseTimerRunnable = null;
        }
    }
    
    public void addTimerListener(FastPlayPauseListener listener)
    {
        // Null listeners are ignored, and adding the same listener twice has no effect because
        // listeners are kept in a set.
        if (listener != null) {
            mPauseListeners.add(listener);
        }
    }
    
    public void removeTimerListener(FastPlayPauseListener listener)
    {
        if (listener != null) {
            mPauseListeners.remove(listener);
        }
    }

    public int getPauseTimeRemaining()
    {
        return mPauseTimeRemaining;
    }
    
    // Status poller related
    public void addGameUpdatesListener(FastPlayGameUpdatesListener listener) {
        // Unlike the pause listeners, null is not filtered here; each accepted status result calls
        // every registered listener.
        mGameUpdatesListeners.add(listener);
    }
    
    public void removeGameUpdatesListener(FastPlayGameUpdatesListener listener) {
        mGameUpdatesListeners.remove(listener);
    }
    
    public void setStatusPollingMode(FastPlayStatusPoller.PollingMode pollingMode, boolean isScreenActive) {
        // Delegates to the poller, which decides how the mode and the screen flag affect polling.
        mStatusPoller.setPollingMode(pollingMode, isScreenActive);
    }

    /**
     * If the status poller is not active, this will do a status update manually.
     */
    public void tickStatusUpdateIfNotPolling() {
        // Serves states such as READY_TO_VIEW_STANDINGS, where the poller has been stopped but
        // fresh standings are still wanted.
        if (!mStatusPoller.isPolling()) {
            mStatusPoller.manualPollTick();
        }
    }
    
    public void beginPollingIfNeeded()
    {
        // Only a session that is awaiting results resumes polling; other states leave the poller
        // as it is.
        if (mState == FastPlayTournamentState.WAITING_FOR_RESULTS) {
            mStatusPoller.startPolling(true);
        }
    }
    
    public boolean isCurrentUserInActiveTournament() {
        // Compares against -1 only, whereas the constructor requires a positive id before it
        // resumes polling.
        return (mFastPlaySessionId != -1);
    }

    public FastPlayTournamentState getState() {
        return mState;
    }
    
    public boolean isYourMoveInGameList() {
        // True for every state except WAITING_FOR_RESULTS and UNAVAILABLE, and always false
        // without event data.
        boolean retVal = false;
        if (mEventData != null) {
            switch (mState)
            {
                case UNSTARTED:
                case BOOST_SELECT:
                case GAME_BOARD:
                case READY_TO_VIEW_STANDINGS:
                case GAME_OVER:
                    retVal = true;
                    break;
                default:
                    break;
            }
        }
        return retVal;
    }
    
    public boolean isTheirMoveInGameList() {
        // Complements isYourMoveInGameList: when event data is present, WAITING_FOR_RESULTS is the
        // only state that shows here.
        return ((mEventData != null) && (mState == FastPlayTournamentState.WAITING_FOR_RESULTS));
    }
    
    public boolean isGameOverMoveInGameList() {
        // GAME_OVER can be reached without the reward flag through setSessionState, so the
        // persisted flag is checked as well.
        return ((mEventData != null) && (mState == FastPlayTournamentState.GAME_OVER) && wasRewardGranted());
    }
    
    public boolean isLeaderboardViewable() {
        // Standings can be opened once a move has been submitted, both while waiting and after
        // completion.
        boolean retVal = false;
        if (mEventData != null) {
            switch (mState)
            {
                case READY_TO_VIEW_STANDINGS:
                case GAME_OVER:
                case WAITING_FOR_RESULTS:
                    retVal = true;
                    break;
                default:
                    break;
            }
        }
        return retVal;
    }
    
    public long getFastPlaySessionId() {
        return mFastPlaySessionId;
    }
    
    public FastPlayEventData getEventData() { return mEventData; }
    
    public void setSessionState(FastPlayTournamentState state) {
        // Any pending pause countdown stops first, then the new state is persisted so that the
        // constructor can restore it.
        stopPauseTimer();
        mState = state;
        saveCurrentTournamentState();
        // Entering boost select always restarts the countdown from the full 30 seconds.
        if (mState == FastPlayTournamentState.BOOST_SELECT) {
            resetPauseTimeRemaining();
            startPauseTimer();
        }

        // Only WAITING_FOR_RESULTS keeps the poller running, and the session id is refreshed
        // before starting because it may have changed since the last poll; every other state stops
        // polling.
        if (mState == FastPlayTournamentState.WAITING_FOR_RESULTS) {
            if (!mStatusPoller.isPolling()) {
                mStatusPoller.setFastPlayId(mFastPlaySessionId);
                mStatusPoller.startPolling(true);
            }
        } else {
            mStatusPoller.stopPolling();
        }
    }
    
    public void resetAllFastPlayData(boolean triggerFetch) {
        // Clears the event data, session id and state both in memory and in preferences. Setting
        // the assets id to -1 makes the next event's images count as stale, because only events
        // with positive ids are accepted.
        mEventData = null;
        ManagerRegistry.getNotificationManager().getUserPreferences().setFastPlayEventData(null);
        // The state is changed while the old session id is still in place; the poller stops
        // because UNSTARTED is not WAITING_FOR_RESULTS.
        setSessionState(FastPlayTournamentState.UNSTARTED);
        mFastPlaySessionId = -1;
        saveCurrentTournamentId();
        ManagerRegistry.getNotificationManager().getUserPreferences().setFastPlayEventAssetsId(-1L);
        // updateFastPlayActiveEvent calls this with false on an empty reply, so a missing event
        // does not cause fetch after fetch.
        if (triggerFetch) {
            updateFastPlayActiveEvent(null);
        }
    }
    
    /**
     * Updates the active Fast Play Event details.
     */
    public void updateFastPlayActiveEvent(final RemoteCallback<FastPlayEventData> callback)
    {
        // Without a signed-in user nothing is fetched; the caller gets UserNotFound with request
        // id 0, and the current event data is left untouched.
        if (!ManagerRegistry.getUserCenter().hasCurrentUser()) {
            if (callback != null) {
                callback.onError(0, WFRemoteServiceErrorCode.UserNotFound, ScrambleApplication.getInstance().getString(R.string.error_message_game_create_user_not_found_title));
            }
            return;
        }
        
        ManagerRegistry.getFriendsManager().fetchFastPlayEvent(ScrambleApplication.getInstance(), new RemoteCallback<FastPlayEventData>() {
            @Override
            public void onComplete(int requestId, FastPlayEventData returnValue)
            {
                // Only a non-null event with a positive id is kept; anything else wipes all Fast
                // Play data, so the callback then receives null.
                if (returnValue != null && returnValue.mEventId > 0) {
                    mEventData = returnValue;
                    saveEventData(mEventData);
                    // Asset downloads start only after the event is saved, and they run only if
                    // the stored assets id differs from this event's id.
                    updateEventAssets();
                }
                else {
                    resetAllFastPlayData(false);
                }
                
                if (callback != null) {
                    callback.onComplete(requestId, mEventData);
                }
                
                // Posted after either outcome of a completed fetch, but not after an error.
                EventBus.getDefault().post(new FastPlayEventDataUpdatedEvent());
            }
            
            @Override
            public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(requestId, errorCode, errorMessage);
                }
            }

            @Override
            public void onPostExecute(int requestId, int progress, int progressTotal, boolean isFinal, boolean isSuccess, FastPlayEventData returnValue)
            {
                if (callback != null) {
                    callback.onPostExecute(requestId, progress, progressTotal, isFinal, isSuccess, returnValue);
                }
            }
            
        }, ThreadMode.BackgroundThreadCallbackToUI);
    }
    
    /**
     * Joins the Fast Play tournament whose details were last retrieved when {@link #updateFastPlayActiveEvent(RemoteCallback)} was called.
     * The {@link JoinFastPlayCallback} will be called back on the UI thread.
     *
     * @param activity The calling activity.
     * @param callback The callback to notify as success/failure.
     */
    public void joinFastPlayTournament(Activity activity, final JoinFastPlayCallback callback)
    {
        // A second call while a join is pending returns without ever calling its callback.
        if (mJoinInProgress) {
            
            return;
        }
        
        // With no cached event there is nothing to join, and this is reported the same way as a
        // stale event.
        if (mEventData == null) {
            if (callback != null) {
                callback.onStaleEventDetected();
            }
            
            return;
        }
        
        mJoinInProgress = true;
        
        final WFDefaultRemoteServiceCallback<FastPlaySessionData, Void> outerCallback = new WFDefaultRemoteServiceCallback<FastPlaySessionData, Void>(activity, null) {
            @Override
            public void onComplete(int requestId, FastPlaySessionData sessionData) {
                mJoinInProgress = false;
                // Every successful join clears the reward flag, so the poller later moves the
                // completed session to READY_TO_VIEW_STANDINGS rather than GAME_OVER.
                resetRewardGranted();
                
                // A user who has already played goes straight to waiting, and no entry fee is
                // charged on that path.
                if (sessionData.mAlreadyPlayed) {
                    // The current user has already played.
                    mFastPlaySessionId = sessionData.mSessionId;
                    setSessionState(TournamentFastPlayManager.FastPlayTournamentState.WAITING_FOR_RESULTS);
                }
                else if (mFastPlaySessionId != sessionData.mSessionId) {
                    // Charge the entry fee.
                    ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.FastPlayEntryFee, -1 * mEventData.mEntryFee);
                }
                // The fee is charged only when the returned session differs from the stored one;
                // for example, with an entry fee of 5 the balance is adjusted by -5 once, and a
                // repeat join that returns the same session id charges nothing. The id is then
                // stored and persisted on every success.
                mFastPlaySessionId = sessionData.mSessionId;
                saveCurrentTournamentId();
                
                if (callback != null) {
                    callback.onComplete(sessionData);
                }
            }
            
            @Override
            public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String returnValue) {
                mJoinInProgress = false;
                if (callback != null) {
                    // The error text may be a JSON body whose error field names the reason; text
                    // that cannot be parsed, or an unknown reason, falls through to onServerError
                    // with the raw text.
                    JsonObject jsonReturnValue = JsonUtils.parseJsonObjectSafe(returnValue);
                    if (jsonReturnValue != null) {
                        String errorValue = JsonUtils.getStringOrEmpty(jsonReturnValue, "error");
                        if ("stale_active_event".equalsIgnoreCase(errorValue)) {
                            // The active tournament is now stale.
                            callback.onStaleEventDetected();
                            return;
                        }
                        else if ("cannot_afford_entry_fee".equalsIgnoreCase(errorValue)) {
                            callback.onInsufficientEntryFee();
                            return;
                        }
                    }
                    
                    // Pass along the return value.
                    callback.onServerError(returnValue);
                }
            }
            
            @Override
            public void onPostExecute(int requestId, FastPlaySessionData sessionData) {
                // Do nothing.
            }
            
        };
        // The event id comes from the cached event data checked above, and outerCallback handles
        // the result.
        ManagerRegistry.getFriendsManager().joinFastPlay(activity, mEventData.mEventId, outerCallback, ThreadMode.BackgroundThreadCallbackToUI);
    }
    
    /** Indicates how many players have finished */
    public int getFinishedPlayerCount() {
        // Counts the leaderboard entries in the last status, treating each entry as one finished
        // player; returns 0 when no status has arrived yet.
        return ((mLastFastPlayStatus != null) && (mLastFastPlayStatus.getLeaderboardEntryList() != null)) ? mLastFastPlayStatus.getLeaderboardEntryList().size() : 0;
    }
    
    public boolean isSessionComplete()
    {
        // WAITING_FOR_RESULTS does not count as complete, even though the move has already been
        // sent.
        return ((mState == FastPlayTournamentState.GAME_OVER) || (mState == FastPlayTournamentState.READY_TO_VIEW_STANDINGS));
    }
    
    public List<WFLeaderboardEntry> getLeaderboardEntryList() {
        // Can return null before the first poll, whereas getFinishedPlayerCount returns 0 in that
        // case.
        return (mLastFastPlayStatus != null) ? mLastFastPlayStatus.getLeaderboardEntryList() : null;
    }
    
    public FastPlayStatus getLastFastPlayStatus()
    {
        return mLastFastPlayStatus;
    }

    /**
     * The score and energy come from the game state's move; retryCount is the current attempt
     * number, and canRetry allows retries for connection, server, timeout and authorization
     * errors.
     */
    public void submitFastPlayMove(final Context context, final ScrambleGameState state, final int retryCount, final boolean canRetry, final RemoteCallback<Void> callback) {
        
        final ScrambleMove move = state.mMove;
        ManagerRegistry.getFriendsManager().submitQuickRoundMove(context, mFastPlaySessionId, move.getScore(), move.getEnergyUsed(), new RemoteCallback<Void>() {

            @Override
            public void onComplete(int requestId, Void returnValue)
            {
                // A successful submit moves the state to WAITING_FOR_RESULTS, which starts the
                // poller with the current session id.
                setSessionState(FastPlayTournamentState.WAITING_FOR_RESULTS);
                if (callback != null) {
                    callback.onComplete(requestId, returnValue);
                }
                
                // The boost count defaults to 0 when the game state has no boost list.
                int numberOfBoosts = (state.mBoosts != null) ? state.mBoosts.size() : 0;
                Services.getAnalytics().logEvent(ZtCounter.SINK, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.EQUIP_SLOT, null, null, numberOfBoosts, move.getEnergyUsed(), (mEventData != null) ? mEventData.mTitle : null);
            }

            @Override
            public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage)
            {
                String combinedMessage;
                // Starts from the caller's permission; invalid moves and unrecognized errors are
                // never retried.
                boolean attemptRetry = canRetry;
                
                if (errorCode == WFRemoteServiceErrorCode.NoConnection) {
                    // The connection message is formatted with the application name.
                    combinedMessage = String.format(context.getString(R.string.error_message_internet_connection_required_message), ScrambleApplication.getInstance().getApplicationName());
                }
                else if (errorCode == WFRemoteServiceErrorCode.InternalServerError) {
                    combinedMessage = context.getString(R.string.error_message_remote_service_command_unknown_server_error);
                }
                else if (errorCode == WFRemoteServiceErrorCode.Timeout) {
                    combinedMessage = context.getString(R.string.error_message_remote_service_command_timeout);
                }
                else if (errorCode == WFRemoteServiceErrorCode.UnauthorizedAccess) {
                    combinedMessage = context.getString(R.string.error_message_remote_service_command_access_unauthorized);
                }
                else if (errorCode == WFRemoteServiceErrorCode.InvalidMove) {
                    combinedMessage = context.getString(R.string.error_message_move_send_invalid);
                    attemptRetry = false;
                }
                else {
                    // Unrecognized codes show the server's own message.
                    combinedMessage = errorMessage;
                    attemptRetry = false;
                }
                
                // Example: starting at retryCount 0 with canRetry true, repeated timeouts lead to
                // calls with 1, 2 and 3, and the failure of the fourth attempt shows the toast.
                if (attemptRetry && (retryCount < MAX_SUBMIT_MOVE_RETRIES)) {
                    // Retry immediately.
                    submitFastPlayMove(context, state, retryCount + 1, true, callback);
                    
                }
                else {
                    // Only the final failure reaches the user and the caller, and the move's
                    // energy is credited back as a boost refund first; intermediate retries are
                    // silent.
                    Toast.makeText(context, combinedMessage, Toast.LENGTH_SHORT).show();
                    // Refund boost values.
                    ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.BoostRefund, move.getEnergyUsed());
                    if (callback != null) {
                        callback.onError(requestId, errorCode, combinedMessage);
                    }
                }
            }

            @Override
            public void onPostExecute(int requestId, int progress, int progressTotal, boolean isFinal, boolean isSuccess, Void returnValue)
            {
                if (callback != null) {
                    callback.onPostExecute(requestId, progress, progressTotal, isFinal, isSuccess, returnValue);
                }
            }
            
        }, RETRY_DELAY_MS, ThreadMode.BackgroundThreadCallbackToUI);
    }
    
    final void resetRewardGranted() {
        // The flag lives in preferences so it survives restarts; joining clears it and grantReward
        // sets it.
        ManagerRegistry.getNotificationManager().getUserPreferences().setFastPlayRewardGranted(false);
    }
    
    public void setRewardGranted() {
        ManagerRegistry.getNotificationManager().getUserPreferences().setFastPlayRewardGranted(true);
    }
    
    /**
     * Asks the server to grant coins for the current session; the amount it returns, if positive,
     * is added to the ticket balance.
     */
    public void grantReward(final RemoteCallback<Integer> callback) {
        RemoteCallback<Integer> innerCallback = new RemoteCallback<Integer>() {

            @Override
            public void onComplete(int requestId, Integer returnValue)
            {
                // GAME_OVER is set before the flag, and both happen even when the amount is zero
                // or null.
                setSessionState(FastPlayTournamentState.GAME_OVER);
                setRewardGranted();

                if (returnValue != null && returnValue > 0) {
                    ManagerRegistry.getTicketManager().adjustTicketBalance(TicketTransactionType.FastPlayReward, returnValue);
                    // The rank is logged as -1 when it is unknown, and the player capacity and
                    // entry fee are logged as -1 when event data is missing.
                    Services.getAnalytics().logEvent(ZtCounter.GAME_ACTIONS, ZtKingdom.GRANT, ZtPhylum.PRIZE, getTournamentRank(), (returnValue != null) ? returnValue.toString() : "0", String.valueOf((mEventData != null) ? mEventData.mPlayerCapacity : -1), (mEventData != null) ? mEventData.mEntryFee : -1L, null);
                }
                
                if (callback != null) {
                    callback.onComplete(requestId, returnValue);
                }
            }

            @Override
            public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage)
            {
                if (callback != null) {
                    callback.onError(requestId, errorCode, errorMessage);
                }
            }

            @Override
            public void onPostExecute(int requestId, int progress, int progressTotal, boolean isFinal, boolean isSuccess, Integer returnValue)
            {
                if (callback != null) {
                    callback.onPostExecute(requestId, progress, progressTotal, isFinal, isSuccess, returnValue);
                }
            }
        };
        
        ManagerRegistry.getFriendsManager().grantCoins(ScrambleApplication.getInstance(), mFastPlaySessionId, innerCallback, ThreadMode.BackgroundThreadCallbackToUI);
    }
    
    public boolean wasRewardGranted() {
        // Read from preferences on every call rather than cached.
        return ManagerRegistry.getNotificationManager().getUserPreferences().getFastPlayRewardGranted();
    }
    
    final void saveCurrentTournamentId() {
        // Join and reset call this after changing the id, so a restart resumes the latest session.
        ManagerRegistry.getNotificationManager().getUserPreferences().setCurrentFastPlayTournamentId(mFastPlaySessionId);
    }
    
    private void loadCurrentTournamentId() {
        // Yields whatever id was saved last, which is -1 after a reset.
        mFastPlaySessionId = ManagerRegistry.getNotificationManager().getUserPreferences().getCurrentFastPlayTournamentId();
    }
    
    private void saveCurrentTournamentState() {
        ManagerRegistry.getNotificationManager().getUserPreferences().setCurrentFastPlayTournamentState(mState);
    }

    private void loadCurrentTournamentState() {
        // Restores the value saved by setSessionState; the constructor then turns a restored
        // UNAVAILABLE into UNSTARTED.
        mState = ManagerRegistry.getNotificationManager().getUserPreferences().getCurrentFastPlayTournamentState();
    }
    
    final void saveEventData(FastPlayEventData eventData)
    {
        if (eventData != null) {
            // The event's original JSON is stored, so loadLocalEventData can rebuild the same
            // FastPlayEventData from it.
            String eventDataJson = eventData.mOriginalJson.toString();
            ManagerRegistry.getNotificationManager().getUserPreferences().setFastPlayEventData(eventDataJson);
        }
    }
    
    private void loadLocalEventData()
    {
        String fastPlayDataString = ManagerRegistry.getNotificationManager().getUserPreferences().getFastPlayEventData();
        // An empty or unparseable stored value leaves mEventData null.
        if (!TextUtils.isEmpty(fastPlayDataString)) {
            JsonObject eventDataJson = JsonUtils.parseJsonObjectSafe(fastPlayDataString);
            if (eventDataJson != null) {
                mEventData = new FastPlayEventData(eventDataJson);
            }
        }
    }

    public int getTournamentRank() {
        // Ranks are one-based, so any positive value is a real rank; otherwise -1 is returned.
        return (mCurrentRank > 0) ? mCurrentRank : -1;
    }
    
    /**
     * Indicates whether the event locally cached event assets are stale.
     */
    final boolean isStaleEventAssets() {
        // Without event data the assets always count as stale.
        boolean retVal = true;
        
        if (mEventData != null) {
            long lastFetchedEventId = ManagerRegistry.getNotificationManager().getUserPreferences().getFastPlayEventAssetsId();
            // Stale when the stored assets id differs from the active event's id, for example
            // after a reset has stored -1.
            retVal = (mEventData.mEventId != lastFetchedEventId);
        }
        return retVal;
    }
    
    final void updateEventAssets() {
        // isStaleEventAssets also returns true when there is no event, which is why event data is
        // checked again here.
        if (isStaleEventAssets()) {
            if (mEventData != null) {
                new BackgroundTask<Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params)
                    {
                        boolean retVal = true;
                        // The bitwise & evaluates both downloads even if the first one fails, so
                        // one failure does not skip the other image.
                        retVal = retVal & downloadAssetOnCurrentThread(FastPlayAssetType.GAMES_LIST, mEventData.mGameListCellBgUrl);
                        retVal = retVal & downloadAssetOnCurrentThread(FastPlayAssetType.LOBBY, mEventData.mLobbyBgUrl);
                        return retVal;
                    }
                    
                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (result) {
                            // The assets id is recorded only when both images succeeded, so a
                            // partial failure is retried on the next fetch.
                            ManagerRegistry.getNotificationManager().getUserPreferences().setFastPlayEventAssetsId(mEventData.mEventId);
                        }
                    }
                }.executePooled();
            }
        }
    }
    
    final String getEventLocalAssetPath(FastPlayAssetType assetType) {
        // For example, LOBBY maps to fp-event-assets/LOBBY; the same path is the key in the image
        // cache.
        return String.format("%s/%s", FAST_PLAY_EVENT_ASSET_PATH, assetType.name());
    }
    
    final boolean downloadAssetOnCurrentThread(FastPlayAssetType assetType, String remoteUrl) {
        boolean retVal = false;
        
        String localAssetPath = getEventLocalAssetPath(assetType);
        
        // The cached image is dropped first, so a previous event's bitmap at the same path is not
        // served again.
        Services.getImageCache().remove(localAssetPath);

        if (TextUtils.isEmpty(remoteUrl)) {
            // An event without a URL for this asset counts as a success.
            retVal = true;
        }
        else {
            FileDownloadCommand download = new FileDownloadCommand(ScrambleApplication.getInstance(), null, remoteUrl, localAssetPath, null);
            download.execute();
            // The download runs and finishes on the calling thread, which is why both callers use
            // background tasks; success means the file is present afterwards.
            download.postExecuteOnCurrentThread();
            retVal = Services.getImageCache().existsInAssets(localAssetPath);
        }
        return retVal;
    }
    
    public enum FastPlayAssetType { GAMES_LIST, LOBBY };
    /**
     * Loads one event image in the background and passes a drawable, or null, to the callback.
     */
    public void getFastPlayEventDrawable(final FastPlayAssetType assetType, final DrawableCallback<Drawable> drawableCallback) {
        new com.meldelix.scramble.BackgroundTask<Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap retVal = null;
                if (mEventData != null) {
                    // When the assets are stale, only the requested image is downloaded and the
                    // assets id is not updated, so later calls download again until
                    // updateEventAssets succeeds.
                    if (isStaleEventAssets()) {
                        String eventAssetUrl = null;
                        boolean isValidAssetType = false;
                        switch (assetType) {
                            case GAMES_LIST:
                                eventAssetUrl = mEventData.mGameListCellBgUrl;
                                isValidAssetType = true;
                                break;
                            case LOBBY:
                                eventAssetUrl = mEventData.mLobbyBgUrl;
                                isValidAssetType = true;
                                break;
                        }
                        
                        if (isValidAssetType) {
                            if (!TextUtils.isEmpty(eventAssetUrl)) {
                                // A failed download or a missing URL yields null rather than a
                                // possibly outdated cached file.
                                if (!downloadAssetOnCurrentThread(assetType, eventAssetUrl)) {
                                    return retVal;
                                }
                            }
                            else {
                                // No asset URL for this event.
                                return retVal;
                            }
                        }
                        else {
                            // Technically we should never get here. Consider this an error. Bail.
                            
                            return retVal;
                        }
                    }
                    // Else the event assets are valid.
                    
                    // There *should* be a local version we can pull down.
                    retVal = Services.getImageCache().getOrNull(getEventLocalAssetPath(assetType));
                }
                // Null when there is no event data or the cache has no image at the asset path.
                return retVal;
            }
            
            @Override
            protected void onPostExecute(Bitmap result) {
                if (drawableCallback != null) {
                    if (result != null) {
                        // The bitmap is wrapped with the app's resources so that their display
                        // density applies.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(ScrambleApplication.getInstance().getResources(), result);
                        drawableCallback.onCallback(bitmapDrawable);
                    } else {
                        drawableCallback.onCallback(null);
                    }
                }
            }
        }.executePooled();
    }
    
    /**
     * Implemented by screens registered through addTimerListener; fastPlayPauseTick runs once per
     * pause second on the UI thread, and getPauseTimeRemaining then returns the new count.
     */
    public interface FastPlayPauseListener {
        public void fastPlayPauseTick();
    }
}
