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
  
  BlockUsersCallback(ScrambleUserCenter paramScrambleUserCenter, WFCallback paramWFCallback, List paramList) {
    this.userCenter = paramScrambleUserCenter;
    this.callback = paramWFCallback;
    this.gwfIds = paramList;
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
    // getCurrentUserStats may return null here (e.g. after logout); nothing is stored then.
    if (wFUserStats == null)
      return;
    wFUserStats.addToBlockedUsers(this.gwfIds);
    // mUserStatsDataHome.save is called after each change, first with only the block applied and then
    // with both changes.
    this.userCenter.mUserStatsDataHome.save(wFUserStats);
    wFUserStats.removeOneWayFriends(this.gwfIds);
    this.userCenter.mUserStatsDataHome.save(wFUserStats);
  }
}
