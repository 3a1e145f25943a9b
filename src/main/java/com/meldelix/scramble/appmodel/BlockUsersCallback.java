package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

/**
 * The same ids are added to the blocked users and also dropped from the one-way friends.
 */
class BlockUsersCallback extends RemoteCallback<Void> {
  final ScrambleUserCenter userCenter;
  
  final List gwfIds;
  
  final WFCallback callback;
  
  BlockUsersCallback(ScrambleUserCenter userCenter, WFCallback callback, List gwfIds) {
    this.userCenter = userCenter;
    this.callback = callback;
    this.gwfIds = gwfIds;
  }
  
  @Override
  public void onComplete(int requestId, Void result) {
    this.callback.onComplete(result);
  }
  
  @Override
  public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
    this.callback.onError(WFAppModelErrorCode.UnexpectedFailure, errorMessage);
  }
  
  @Override
  public void onPostExecute(int requestId, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, Void result) {
    WFUserStats userStats = this.userCenter.getCurrentUserStats();
    // getCurrentUserStats may return null here (e.g. after logout); nothing is stored then.
    if (userStats == null)
      return;
    userStats.addToBlockedUsers(this.gwfIds);
    // mUserStatsDataHome.save is called after each change, first with only the block applied and then
    // with both changes.
    this.userCenter.mUserStatsDataHome.save(userStats);
    userStats.removeOneWayFriends(this.gwfIds);
    this.userCenter.mUserStatsDataHome.save(userStats);
  }
}
