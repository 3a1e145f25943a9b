// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Keeps the id of the support SDK's active user.
 */
public class UserStore {
    private String userId;

    public UserStore(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void onUserSwitched(String userId) {
        this.userId = userId;
    }
}
