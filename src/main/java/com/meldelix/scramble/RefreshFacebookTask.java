/*
 * Scheduled on the UI thread by UiThreadCallback.onSuccess, this asks the user center to refresh
 * the Facebook user with the current access token.
 */
package com.meldelix.scramble;

class RefreshFacebookTask implements Runnable {
    final UiThreadCallback callback;

    RefreshFacebookTask(UiThreadCallback owner) {
        callback = owner;
    }

    public void run() {
        ManagerRegistry.getUserCenter()
                .refreshFacebookUser(
                        Services.getProfileManager().getAccessToken(),
                        new RefreshFacebookCallback(this));
    }
}
