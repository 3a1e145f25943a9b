/*
 * Handles a remote Facebook user search that returns a list of users. onPostExecute fetches
 * profiles for a non-empty list through the user center and applies them to each user. onComplete
 * reports the first user, or a FacebookUserNotFound error with a localized message when the list
 * is empty.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

import java.util.List;

class GetFacebookUserCallback extends WFDefaultRemoteServiceCallback<List<WFUser>, WFUser> {
  final ScrambleUserCenter userCenter;
  
  GetFacebookUserCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback) {
    super(context, callback);
    this.userCenter = userCenter;
  }
  
  @Override
  public void onComplete(int requestID, List<WFUser> response) {
    if (response.size() == 0) {
      notifyCallbackOnError(WFAppModelErrorCode.FacebookUserNotFound, R.string.error_message_facebook_user_search_id_not_found);
    } else if (this.mCallback != null) {
      this.mCallback.onComplete(response.get(0));
    } 
  }
  
  @Override
  public void onPostExecute(int requestID, List<WFUser> response) {
    if (!CollectionUtils.isEmpty(response)) {
      LongSparseArray<Profile> profiles = this.userCenter.fetchUserProfileOnCurrentThread(response);
      // When no profiles come back, the users are left as the server sent them.
      if (profiles != null && profiles.size() > 0)
        for (WFUser user : response)
          this.userCenter.updateUserWithProfile(user, profiles);  
    } 
  }
}
