/*
 * Implements DeviceIdentity by reading the user id from the current session's profile and the
 * device id from SDK storage.
 */
package com.meldelix.scramble;

import com.helpshift.AppConfig;
import com.helpshift.ApplicationHolder;
import com.helpshift.ApplicationHolder.UserProfile;

public class DeviceIdentityProvider implements DeviceIdentity {
    @Override public String getUserId() {
        // Stays null when the session has no user profile.
        String userId = null;
        UserProfile userProfile = ApplicationHolder.getSession().getUserProfile();
        if (userProfile != null) {
            userId = userProfile.userId;
        }
        return userId;
    }

    /**
     * The device id the support SDK stores; null until one is made.
     */
    @Override public String getDeviceId() {
        return AppConfig.getInstance().storage.getDeviceId();
    }
}
