/*
 * Receives the result of friend sync and reports it through LoginUtils.notifyResult with the
 * stored fragment, callback and dismiss flag.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.BaseFragment;

final class FriendSyncCallback implements LoginResultCallback {
    final BaseFragment fragment;
    final LoginResultCallback callback;
    final boolean dismissDialog;

    FriendSyncCallback(BaseFragment fragment, LoginResultCallback callback, boolean dismissDialog) {
        this.fragment = fragment;
        this.callback = callback;
        this.dismissDialog = dismissDialog;
    }

    @Override
    public void onSuccess() {
        LoginUtils.notifyResult(false, fragment, callback, dismissDialog);
    }

    @Override
    public void onFailure() {
        // A failed sync is still reported as success, so it does not fail the login that started
        // it.
        LoginUtils.notifyResult(false, fragment, callback, dismissDialog);
    }
}
