/*
 * Ends the Facebook logout started by LoginUtils.logoutFacebook. Success and error both report
 * success to the callback and then remove progress dialog 93, which logoutFacebook showed.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ui.base.BaseFragment;

final class LogoutCallback implements WFCallback {
    final LoginResultCallback callback;
    final BaseFragment fragment;

    LogoutCallback(LoginResultCallback cb, BaseFragment f) {
        this.callback = cb;
        this.fragment = f;
    }

    @Override
    public void onComplete(Object result) {
        this.handleResult((Void) result);
    }

    private void finishLogout() {
        // The callback must be non-null, since it is called without a check.
        this.callback.onSuccess();
        this.fragment.removeDialog(93);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String message) {
        this.finishLogout();
    }

    public void handleResult(Void result) {
        this.finishLogout();
    }
}
