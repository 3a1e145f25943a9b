package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.Collection;

class AddFriendsCallback extends RemoteCallback<Void> {
    final WFCallback callback;
    final Collection friendIds;
    final ScrambleUserCenter userCenter;

    AddFriendsCallback(ScrambleUserCenter scrambleUserCenter, WFCallback wFCallback, Collection collection) {
        this.userCenter = scrambleUserCenter;
        this.callback = wFCallback;
        this.friendIds = collection;
    }

    @Override
    public void onError(int i, WFRemoteServiceErrorCode wFRemoteServiceErrorCode, String str) {
        this.callback.onError(WFAppModelErrorCode.UnexpectedFailure, str);
    }

    @Override
    public void onComplete(int i, Void voidR) {
        this.callback.onComplete(voidR);
    }

    @Override
    public void onPostExecute(int requestID, int remoteServiceVersion, int requiredClientVersion, boolean needHardReset, boolean regenDataDB, Void voidR) {
        // Updates the locally cached stats without refetching them. The new one-way friends are
        // added, the stats are marked expired, and the result is saved. This is skipped when no
        // stats are cached.
        WFUserStats currentUserStats = this.userCenter.getCurrentUserStats();
        if (currentUserStats != null) {
            currentUserStats.addOneWayFriends(this.friendIds);
            currentUserStats.setExpired();
            this.userCenter.mUserStatsDataHome.save(currentUserStats);
        }
    }
}
