// Stand-in for the SessionM rewards SDK (service; not rebuilt): actions are accepted, no portal opens.
package com.sessionm.api;

import android.app.Activity;

public class SessionM {
    public enum ActivityType {
        PORTAL
    }

    public static class User {
        public int getUnclaimedAchievementCount() {
            return 0;
        }
    }

    private static final SessionM INSTANCE = new SessionM();
    private final User user = new User();

    public static SessionM getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public void logAction(String action) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void setAutopresentMode(boolean autopresent) {
    }

    /** The service is not present, so nothing is shown. */
    public boolean presentActivity(ActivityType type) {
        return false;
    }
}
