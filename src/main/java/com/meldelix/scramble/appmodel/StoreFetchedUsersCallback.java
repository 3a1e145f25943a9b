/*
 * Stores a fetched list of users in the background. Profiles are fetched for the whole list when
 * it is non-empty, and each user is then updated with its profile and created or updated in the
 * store. Each user also gets Facebook info from the matching friend of the current social profile.
 * onComplete passes the list unchanged to the wrapped callback.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.SocialProfile;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.Iterator;
import java.util.List;

class StoreFetchedUsersCallback extends WFDefaultRemoteServiceCallback<List<WFUser>, List<WFUser>> {

    final ScrambleUserCenter userCenter;

    StoreFetchedUsersCallback(ScrambleUserCenter center, Context context, WFCallback callback) {
        super(context, callback);
        this.userCenter = center;
    }

    public void onComplete(int requestId, List<WFUser> users) {
        this.mCallback.onComplete(users);
    }

    public void onPostExecute(int requestId, List<WFUser> users) {
        LongSparseArray<Profile> profiles = null;
        if (!CollectionUtils.isEmpty(users)) {
            profiles = this.userCenter.fetchUserProfileOnCurrentThread(users);
        }

        SocialProfile socialProfile = Services.getProfileManager().getCurrentUser();
        Iterator iterator = users.iterator();

        while(iterator.hasNext()) {
            WFUser user = (WFUser)iterator.next();
            if (profiles != null) {
                // Profiles are looked up once for the whole list and then applied to each user,
                // rather than fetched per user.
                this.userCenter.updateUserWithProfile(user, profiles);
            }

            this.userCenter.createOrUpdateUser(user);
            if (socialProfile != null) {
                // The matching friend is found by the user's Facebook id. The lookup is skipped
                // when there is no current social profile.
                this.userCenter.updateUserFacebookInfo(user, socialProfile.findFriendById(user.getFacebookId()));
            }
        }

    }
}
