package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

/**
 * The same ids are added to the blocked users and also dropped from the one-way friends.
 */
class ScrambleUserCenter$5 extends RemoteCallback<Void> {
  final ScrambleUserCenter this$0;
  
  final List val$gwfIds;
  
  final WFCallback val$callback;
  
  ScrambleUserCenter$5(ScrambleUserCenter paramScrambleUserCenter, WFCallback paramWFCallback, List paramList) {
    this.this$0 = paramScrambleUserCenter;
    this.val$callback = paramWFCallback;
    this.val$gwfIds = paramList;
  }
  
  @Override
  public void onComplete(int paramInt, Void paramVoid) {
    this.val$callback.onComplete(paramVoid);
  }
  
  @Override
  public void onError(int paramInt, WFRemoteServiceErrorCode paramWFRemoteServiceErrorCode, String paramString) {
    this.val$callback.onError(WFAppModelErrorCode.UnexpectedFailure, paramString);
  }
  
  @Override
  public void onPostExecute(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean1, boolean paramBoolean2, Void paramVoid) {
    WFUserStats wFUserStats = this.this$0.getCurrentUserStats();
    // getCurrentUserStats may return null here (e.g. after logout); nothing is stored then.
    if (wFUserStats == null)
      return;
    wFUserStats.addToBlockedUsers(this.val$gwfIds);
    // mUserStatsDataHome.save is called after each change, first with only the block applied and then
    // with both changes.
    this.this$0.mUserStatsDataHome.save(wFUserStats);
    wFUserStats.removeOneWayFriends(this.val$gwfIds);
    this.this$0.mUserStatsDataHome.save(wFUserStats);
  }
}
