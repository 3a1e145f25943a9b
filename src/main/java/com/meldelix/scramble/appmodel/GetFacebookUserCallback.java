package com.meldelix.scramble.appmodel;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

import java.util.List;

/**
 * Looks up users and returns only the first match, after attaching any profiles that were fetched.
 */
class GetFacebookUserCallback extends WFDefaultRemoteServiceCallback<List<WFUser>, WFUser> {
  final ScrambleUserCenter userCenter;
  
  GetFacebookUserCallback(ScrambleUserCenter paramScrambleUserCenter, Context paramContext, WFCallback paramWFCallback) {
    super(paramContext, paramWFCallback);
    this.userCenter = paramScrambleUserCenter;
  }
  
  @Override
  public void onComplete(int paramInt, List<WFUser> paramList) {
    // An empty result is reported as FacebookUserNotFound with the search-id message instead of
    // success. Results after the first are ignored.
    if (paramList.size() == 0) {
      notifyCallbackOnError(WFAppModelErrorCode.FacebookUserNotFound, R.string.error_message_facebook_user_search_id_not_found);
    } else if (this.mCallback != null) {
      this.mCallback.onComplete(paramList.get(0));
    } 
  }
  
  @Override
  public void onPostExecute(int paramInt, List<WFUser> paramList) {
    // Profiles are fetched on the current thread. A null or empty profile map leaves the users
    // unchanged.
    if (!CollectionUtils.isEmpty(paramList)) {
      LongSparseArray<Profile> longSparseArray = this.userCenter.fetchUserProfileOnCurrentThread(paramList);
      if (longSparseArray != null && longSparseArray.size() > 0)
        for (WFUser wFUser : paramList)
          this.userCenter.updateUserWithProfile(wFUser, longSparseArray);  
    } 
  }
}
