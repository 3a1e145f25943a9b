package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

/**
 * Forwards success straight to the caller's callback and turns every server error into
 * UnexpectedFailure, keeping the server's message text.
 */
class ScrambleUserCenter$4 extends RemoteCallback<Void> {
  final ScrambleUserCenter this$0;
  
  final WFCallback val$callback;
  
  final List val$friendIds;
  
  ScrambleUserCenter$4(ScrambleUserCenter paramScrambleUserCenter, WFCallback paramWFCallback, List paramList) {
    this.this$0 = paramScrambleUserCenter;
    this.val$callback = paramWFCallback;
    this.val$friendIds = paramList;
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
    // With no loaded user stats, the local one-way friend list is left as it is.
    if (wFUserStats != null) {
      wFUserStats.removeOneWayFriends(this.val$friendIds);
      this.this$0.mUserStatsDataHome.save(wFUserStats);
    } 
  }
}
