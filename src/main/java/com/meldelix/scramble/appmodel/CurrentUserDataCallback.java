/*
 * Relays the current user's data after a remote fetch. onPostExecute copies the response's XP,
 * level, coins, extended data and recent opponents into the registry's user center and replaces
 * its inventory. onComplete passes the same response to the wrapped callback when one was given.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUserData;

class CurrentUserDataCallback extends WFDefaultRemoteServiceCallback<WFUserData, WFUserData> {
  final ScrambleUserCenter userCenter;
  
  CurrentUserDataCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback) {
    super(context, callback);
    this.userCenter = userCenter;
  }
  
  @Override
  public void onComplete(int requestID, WFUserData response) {
    if (this.mCallback != null)
      this.mCallback.onComplete(response); 
  }
  
  @Override
  public void onPostExecute(int requestID, WFUserData response) {
    // response must not be null here, since it is dereferenced without a check.
    ManagerRegistry.getUserCenter().updateCurrentUserData(response.getXp(), response.getLevel(), response.getCoin(), response.getExtendedData(), response.getRecentOpponents());
    ManagerRegistry.getUserCenter().replaceCurrentUserInventory(response.getInventory());
  }
}
