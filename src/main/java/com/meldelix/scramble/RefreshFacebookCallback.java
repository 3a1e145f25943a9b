/*
 * Maps the result of refreshing the Facebook user onto UiThreadCallback.dispatchResult, which
 * reports it on the UI thread; the refreshed user and the error details are not passed on.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;

class RefreshFacebookCallback implements WFCallback {
    final RefreshFacebookTask task;

    RefreshFacebookCallback(RefreshFacebookTask owner) {
        this.task = owner;
    }

    @Override
    public void onComplete(Object result) {
        this.handleRefreshedUser((WFUser) result);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String message) {
        task.callback.dispatchResult(true);
    }

    public void handleRefreshedUser(WFUser thisUser) {
        task.callback.dispatchResult(false);
    }
}
