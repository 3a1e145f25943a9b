/*
 * Merges a remotely fetched list of blocked-user IDs into the current user's stats and saves them,
 * all within onComplete. Nothing changes when there are no current stats or the list is empty.
 * Errors and onPostExecute are ignored, so a failed refresh leaves the stored block list as it
 * was.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

class RefreshBlockedUsersCallback extends RemoteCallback<List<Long>> {
  final ScrambleUserCenter userCenter;
  
  RefreshBlockedUsersCallback(ScrambleUserCenter userCenter) {
    this.userCenter = userCenter;
  }
  
  @Override
  public void onComplete(int requestId, List<Long> result) {
    WFUserStats userStats = this.userCenter.getCurrentUserStats();
    if (userStats != null && !CollectionUtils.isEmpty(result)) {
      userStats.addToBlockedUsers(result);
      this.userCenter.mUserStatsDataHome.save(userStats);
    } 
  }
  
  @Override
  public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {}
  
  @Override
  public void onPostExecute(int requestId, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, List<Long> result) {}
}
