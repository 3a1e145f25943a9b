package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.BaseFragment;

/**
 * Both outcomes report success, so a failed friend sync never fails the connect.
 */
final class FriendSyncCallback implements LoginResultCallback {
    final BaseFragment fragment;
    final LoginResultCallback callback;
    final boolean dismissDialog;

    FriendSyncCallback(BaseFragment f, LoginResultCallback cb, boolean b) {
        this.fragment = f;
        this.callback = cb;
        this.dismissDialog = b;
    }

    @Override
    public void onSuccess() {
        LoginUtils.notifyResult(false, fragment, callback, dismissDialog);
    }

    @Override
    public void onFailure() {
        LoginUtils.notifyResult(false, fragment, callback, dismissDialog);
    }
}
