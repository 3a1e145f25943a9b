/*
 * Adapts a remote add-friends request to a WFCallback. Any remote error is reported as
 * UnexpectedFailure with the server's message, and completion passes the Void result straight
 * through. In onPostExecute it also records the requested ids on the cached user stats, marks
 * those stats expired and saves them through the user center's stats store.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.Collection;

class AddFriendsCallback extends RemoteCallback<Void> {
    final WFCallback callback;
    final Collection friendIds;
    final ScrambleUserCenter userCenter;

    AddFriendsCallback(ScrambleUserCenter userCenter, WFCallback callback, Collection friendIds) {
        this.userCenter = userCenter;
        this.callback = callback;
        this.friendIds = friendIds;
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        this.callback.onError(WFAppModelErrorCode.UnexpectedFailure, errorMessage);
    }

    @Override
    public void onComplete(int requestId, Void result) {
        this.callback.onComplete(result);
    }

    @Override
    public void onPostExecute(int requestID, int remoteServiceVersion, int requiredClientVersion, boolean needHardReset, boolean regenDataDB, Void result) {
        // Nothing is recorded when no stats are cached. When stats exist, the ids are added
        // exactly as they were passed to the constructor, with no filtering.
        WFUserStats currentUserStats = this.userCenter.getCurrentUserStats();
        if (currentUserStats != null) {
            currentUserStats.addOneWayFriends(this.friendIds);
            currentUserStats.setExpired();
            this.userCenter.mUserStatsDataHome.save(currentUserStats);
        }
    }
}
