/*
 * Processes the result of one game-state sync request. On success, unless the game center reports
 * a pause for this poll type, it runs ApplySyncResultRunnable through the notification manager's
 * database runner, updates the current user and server properties, and for background polls picks
 * which kind of notification to send. It then updates the tournament player count, experiment
 * variants, extra data acquisition and the badge, and notifies observers. mRefreshStateInProgress
 * is cleared on both the success path and the give-up error path. On failure, the request is
 * retried with a growing delay, or the error is mapped to an app-model code and message.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ScrambleAnalytics;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.LocalNotification;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class GameCenterSyncRemoteServiceCallback extends WFDefaultRemoteServiceCallback<WFRemoteServiceSyncResult, Void> {
    private WFSyncService.SyncServicePollType mPollType;
    private int mRetryCount;
    private long mSyncStartTimeMillis;
    /**
     * These three values are the previous sync's watermarks, which ApplySyncResultRunnable reads
     * as its starting values.
     */
    long mLastSyncChatMessageId;
    Date mLastSyncGameDate;
    long mLastSyncMoveId;
	final ScrambleGameCenter gameCenter;

    public GameCenterSyncRemoteServiceCallback(ScrambleGameCenter inGameCenter, Context applicationContext, WFSyncService.SyncServicePollType pollType, int retryCount, Date lastSyncGameDate, long lastSyncChatMessageId, long lastSyncMoveId) {
    	super(applicationContext, null);
    	
    	this.gameCenter = inGameCenter;
    	this.mPollType = pollType;
        this.mLastSyncGameDate = lastSyncGameDate;
        this.mLastSyncChatMessageId = lastSyncChatMessageId;
        this.mLastSyncMoveId = lastSyncMoveId;
        this.mRetryCount = retryCount;
        // The start time is used to compute the elapsed duration reported in WFSyncResult.
        this.mSyncStartTimeMillis = System.currentTimeMillis();
    }

    /**
     * Nothing is done here; all handling happens in onPostExecute.
     */
    @Override
    public void onComplete(int requestId, WFRemoteServiceSyncResult result) {
    }

    @Override
    public void onPostExecute(int requestId, WFRemoteServiceSyncResult remoteResult) {
        try {
            if (!this.gameCenter.checkPaused(this.mPollType)) {
                Set<Long> gameIds;
                Set<Long> matchMadeGameIds;
                Set<Long> gamesWithNewChatsOnly;
                Set<Long> gamesWithNudges;
                Iterator it;
                List<LocalNotification> localNotifications;
                boolean allGamesHaveChatsOnly;
                boolean allGamesHaveNudges;
                gameIds = new HashSet();
                matchMadeGameIds = new HashSet();
                gamesWithNewChatsOnly = new HashSet();
                gamesWithNudges = new HashSet();
                // The database pass runs only when the result contains at least one game, chat
                // message or move.
                if (remoteResult.mGames.size() > 0 || remoteResult.mChatMessages.size() > 0 || remoteResult.mMoves.size() > 0) {
                    // A C2dmFail poll that returns data is counted as a 24-hour no-delivery event,
                    // and another sync is scheduled.
                    if (this.mPollType == WFSyncService.SyncServicePollType.C2dmFail) {
                        Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.NOTIFICATION, ScrambleAnalytics.ZtKingdom.C2DM, ScrambleAnalytics.ZtPhylum._24H_NO_DELIVERY);
                        WFSyncServiceManager.getInstance().scheduleSync(this.mContext);
                    }
                    // The four sets start empty and are filled by the runnable; the notification
                    // choice and the refresh result below read them.
                    ManagerRegistry.getNotificationManager().runOnDatabase(new ApplySyncResultRunnable(this, remoteResult, gamesWithNudges, gameIds, matchMadeGameIds, gamesWithNewChatsOnly));
                }
                if (remoteResult.mCurrentUser != null) {
                    ManagerRegistry.getUserCenter().updateCurrentUserFromSync(remoteResult.mCurrentUser);
                    this.gameCenter.storeServerProperties(remoteResult.mCurrentUser);
                }
                localNotifications = null;
                if (remoteResult.mLocalNotifications != null) {
                    localNotifications = remoteResult.mLocalNotifications;
                }
                if (this.mPollType == WFSyncService.SyncServicePollType.Background) {
                    if (gameIds.size() > 0) {
                        // Chats-only means every changed game is in the chat-only set: the sets
                        // are the same size and one contains the other. For example, gameIds {1,
                        // 2} with chats {1, 2} sends a chat notification, but chats {1} falls
                        // through to the later branches.
                        allGamesHaveChatsOnly = gamesWithNewChatsOnly.size() > 0 && gamesWithNewChatsOnly.size() == gameIds.size() && gamesWithNewChatsOnly.containsAll(gameIds);
                        allGamesHaveNudges = gamesWithNudges.size() > 0 && gamesWithNudges.size() == gameIds.size() && gamesWithNudges.containsAll(gameIds);
                        if (allGamesHaveChatsOnly) {
                            this.gameCenter.sendChatNotification(gamesWithNewChatsOnly);
                        } else if (allGamesHaveNudges) {
                            it = gamesWithNudges.iterator();
                            // Nudge notifications are tried in turn until one returns true, so at
                            // most one successful nudge notification is sent.
                            while (it.hasNext() && !this.gameCenter.sendNudgeNotification((Long)it.next())) {}
                        } else {
                        	this.gameCenter.sendNotifications(gameIds);
                        }
                    } else if (localNotifications != null && localNotifications.size() > 0) {
                    	this.gameCenter.sendLocalNotifications(localNotifications);
                    }
                }
                ManagerRegistry.getTournamentCenter().setCurrentPlayerCount(remoteResult.mCurrentTournamentPlayers);
                WFAppConfig.saveExperimentVariants(remoteResult.mExperimentVariants);
                this.gameCenter.executeExtraDataAcquisition(this.mPollType);
                this.gameCenter.updateGameBadge();
                this.gameCenter.notifyGameObserversOfRefresh(new WFSyncResult(gameIds, matchMadeGameIds, System.currentTimeMillis() - this.mSyncStartTimeMillis));
            }
        } finally {
        	// The flag is cleared even when the sync was paused or an exception was thrown.
        	this.gameCenter.mRefreshStateInProgress = false;
        }
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorDescription) {
        int newRetryCount = this.mRetryCount + 1;
        // The request gives up when this poll type does not retry, or when the new count reaches
        // 3. For example, retryCount 2 gives a newRetryCount of 3, so no further retry is made.
        if (!this.mPollType.mRetryOnFailure || newRetryCount >= 3) {
        	this.gameCenter.executeExtraDataAcquisition(this.mPollType);
            try {
                String message;
                WFAppModelErrorCode errorCode2;
                if (errorCode == WFRemoteServiceErrorCode.NoConnection) {
                    errorCode2 = WFAppModelErrorCode.NoConnection;
                    message = String.format(this.mContext.getString(R.string.error_message_internet_connection_required_message), new Object[]{ScrambleApplication.getInstance().getApplicationName()});
                } else if (errorCode == WFRemoteServiceErrorCode.InternalServerError) {
                    errorCode2 = WFAppModelErrorCode.UnknownServerFailure;
                    message = this.mContext.getString(R.string.error_message_remote_service_command_unknown_server_error);
                } else if (errorCode == WFRemoteServiceErrorCode.Timeout) {
                    errorCode2 = WFAppModelErrorCode.Timeout;
                    message = this.mContext.getString(R.string.error_message_remote_service_command_timeout);
                } else if (errorCode == WFRemoteServiceErrorCode.UnauthorizedAccess) {
                    errorCode2 = WFAppModelErrorCode.UnauthorizedAccess;
                    message = this.mContext.getString(R.string.error_message_remote_service_command_access_unauthorized);
                } else {
                    errorCode2 = WFAppModelErrorCode.UnexpectedFailure;
                    message = this.mContext.getString(R.string.error_message_remote_service_command_unknown_error);
                }
                this.gameCenter.notifyGameObserversOfRefreshError(errorCode2, message);
            } finally {
            	// The flag is cleared only here, on giving up. On a retry it stays set while
            	// refreshState runs again.
            	this.gameCenter.mRefreshStateInProgress = false;
            }
        } else {
            try {
                // The delay grows linearly on the calling thread: 5 seconds when newRetryCount is
                // 1, 10 seconds when it is 2. An interrupt just ends the wait early.
                Thread.sleep(((long) newRetryCount) * 5000);
            } catch (InterruptedException e) {
            }
            // The new request carries the incremented count, so the next failure sees it as its
            // mRetryCount.
            this.gameCenter.refreshState(this.mPollType, newRetryCount);
        }
    }
}
