package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUserData;

/**
 * onComplete only forwards the data, and only when a callback exists. onPostExecute copies the
 * returned data into the current user through the registry's user center.
 */
class CurrentUserDataCallback extends WFDefaultRemoteServiceCallback<WFUserData, WFUserData> {
  final ScrambleUserCenter userCenter;
  
  CurrentUserDataCallback(ScrambleUserCenter paramScrambleUserCenter, Context paramContext, WFCallback paramWFCallback) {
    super(paramContext, paramWFCallback);
    this.userCenter = paramScrambleUserCenter;
  }
  
  @Override
  public void onComplete(int paramInt, WFUserData paramWFUserData) {
    if (this.mCallback != null)
      this.mCallback.onComplete(paramWFUserData); 
  }
  
  @Override
  public void onPostExecute(int paramInt, WFUserData paramWFUserData) {
    // paramWFUserData must not be null here, since it is dereferenced without a check.
    ManagerRegistry.getUserCenter().updateCurrentUserData(paramWFUserData.getXp(), paramWFUserData.getLevel(), paramWFUserData.getCoin(), paramWFUserData.getExtendedData(), paramWFUserData.getRecentOpponents());
    ManagerRegistry.getUserCenter().replaceCurrentUserInventory(paramWFUserData.getInventory());
  }
}
