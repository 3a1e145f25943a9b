package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

/**
 * Merges the fetched blocked ids into the current stats. Errors are ignored, and no caller is told
 * about the result.
 */
class ScrambleUserCenter$6 extends RemoteCallback<List<Long>> {
  final ScrambleUserCenter this$0;
  
  ScrambleUserCenter$6(ScrambleUserCenter paramScrambleUserCenter) {
    this.this$0 = paramScrambleUserCenter;
  }
  
  @Override
  public void onComplete(int paramInt, List<Long> paramList) {
    WFUserStats wFUserStats = this.this$0.getCurrentUserStats();
    // A null or empty id list, or no loaded user, leaves the stats untouched.
    if (wFUserStats != null && !CollectionUtils.isEmpty(paramList)) {
      wFUserStats.addToBlockedUsers(paramList);
      this.this$0.mUserStatsDataHome.save(wFUserStats);
    } 
  }
  
  @Override
  public void onError(int paramInt, WFRemoteServiceErrorCode paramWFRemoteServiceErrorCode, String paramString) {}
  
  @Override
  public void onPostExecute(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean1, boolean paramBoolean2, List<Long> paramList) {}
}
