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
class RefreshBlockedUsersCallback extends RemoteCallback<List<Long>> {
  final ScrambleUserCenter userCenter;
  
  RefreshBlockedUsersCallback(ScrambleUserCenter paramScrambleUserCenter) {
    this.userCenter = paramScrambleUserCenter;
  }
  
  @Override
  public void onComplete(int paramInt, List<Long> paramList) {
    WFUserStats wFUserStats = this.userCenter.getCurrentUserStats();
    // A null or empty id list, or no loaded user, leaves the stats untouched.
    if (wFUserStats != null && !CollectionUtils.isEmpty(paramList)) {
      wFUserStats.addToBlockedUsers(paramList);
      this.userCenter.mUserStatsDataHome.save(wFUserStats);
    } 
  }
  
  @Override
  public void onError(int paramInt, WFRemoteServiceErrorCode paramWFRemoteServiceErrorCode, String paramString) {}
  
  @Override
  public void onPostExecute(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean1, boolean paramBoolean2, List<Long> paramList) {}
}
