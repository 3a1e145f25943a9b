// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import java.util.HashMap;

/**
 * The support SDK's user controller: the active user, and the switch from one user to another,
 * which is handed to the request queue.
 */
public class UserManager {
    public final WordRepository requestFactory;
    public final UserStore userStore;
    String pendingUserId;

    public UserManager(WordRepository requestFactory, UserStore userStore) {
        this.requestFactory = requestFactory;
        this.userStore = userStore;
    }

    public User getActiveUser() {
        return new User(userStore.getUserId());
    }

    public void onUserSynced(String userId) {
    }

    /** Sends the switch from previousUserId to userId; the listeners record it once it is sent. */
    public void switchUser(String userId, String previousUserId) {
        pendingUserId = userId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", previousUserId);
        params.put("to", userId);
        requestFactory.send(new ApiRequest(1, "/ma/su/", params, new SwitchUserSuccessListener(this, this),
                new SwitchUserErrorListener(this, this), new JsonArrayResponseParser()));
    }

    public static class User {
        public final String userId;

        User(String userId) {
            this.userId = userId;
        }
    }
}
