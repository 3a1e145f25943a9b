/*
 * Finishes a remote friend-removal call. onPostExecute drops the given IDs from the current user's
 * one-way friends and saves the stats, but skips this when there are no current stats. onComplete
 * and onError pass the outcome to the wrapped callback; every remote error code becomes
 * UnexpectedFailure, and only the message is kept.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

class RemoveFriendsCallback extends RemoteCallback<Void> {
  final ScrambleUserCenter userCenter;
  
  final WFCallback callback;
  
  final List friendIds;
  
  RemoveFriendsCallback(ScrambleUserCenter userCenter, WFCallback callback, List friendIds) {
    this.userCenter = userCenter;
    this.callback = callback;
    this.friendIds = friendIds;
  }
  
  @Override
  public void onComplete(int requestId, Void result) {
    // callback must not be null, since it is called without a check.
    this.callback.onComplete(result);
  }
  
  @Override
  public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
    this.callback.onError(WFAppModelErrorCode.UnexpectedFailure, errorMessage);
  }
  
  @Override
  public void onPostExecute(int requestId, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, Void result) {
    WFUserStats userStats = this.userCenter.getCurrentUserStats();
    if (userStats != null) {
      userStats.removeOneWayFriends(this.friendIds);
      this.userCenter.mUserStatsDataHome.save(userStats);
    } 
  }
}
