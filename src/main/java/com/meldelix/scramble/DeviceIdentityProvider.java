package com.meldelix.scramble;

import com.helpshift.ApplicationHolder;
import com.helpshift.ApplicationHolder.UserProfile;

import java.util.List;

public class DeviceIdentityProvider implements DeviceIdentity {
    /**
     * Returns null when the session has no user profile.
     */
    @Override public String getUserId() {
        String userId = null;
        UserProfile userProfile = ApplicationHolder.getSession().getUserProfile();
        if (userProfile != null) {
            userId = userProfile.userId;
        }
        return userId;
    }

    /**
     * The returned id is the serialized list of pending search index items.
     */
    @Override public String getDeviceId() {
        List<SearchIndexItem> searchIndices = ApplicationHolder.getSession().getSearchStore().getPendingItems();
        return ApplicationHolder.getAnalytics().getSerializer().serialize(searchIndices);
    }
}
