package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

/**
 * Forwards success straight to the caller's callback and turns every server error into
 * UnexpectedFailure, keeping the server's message text.
 */
class RemoveFriendsCallback extends RemoteCallback<Void> {
  final ScrambleUserCenter userCenter;
  
  final WFCallback callback;
  
  final List friendIds;
  
  RemoveFriendsCallback(ScrambleUserCenter paramScrambleUserCenter, WFCallback paramWFCallback, List paramList) {
    this.userCenter = paramScrambleUserCenter;
    this.callback = paramWFCallback;
    this.friendIds = paramList;
  }
  
  @Override
  public void onComplete(int paramInt, Void paramVoid) {
    this.callback.onComplete(paramVoid);
  }
  
  @Override
  public void onError(int paramInt, WFRemoteServiceErrorCode paramWFRemoteServiceErrorCode, String paramString) {
    this.callback.onError(WFAppModelErrorCode.UnexpectedFailure, paramString);
  }
  
  @Override
  public void onPostExecute(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean1, boolean paramBoolean2, Void paramVoid) {
    WFUserStats wFUserStats = this.userCenter.getCurrentUserStats();
    // With no loaded user stats, the local one-way friend list is left as it is.
    if (wFUserStats != null) {
      wFUserStats.removeOneWayFriends(this.friendIds);
      this.userCenter.mUserStatsDataHome.save(wFUserStats);
    } 
  }
}
