/*
 * Handles the automatic Google sign-in started by startPlatformLogin. Success goes straight to the
 * callback, and failure falls back to an interactive sign-in handled by GoogleAttachPresenter with
 * the same callback.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.BaseFragment;

final class ReauthListener implements SignInCallback {
    final LoginResultCallback callback;
    final GooglePlusHelper platform;
    final BaseFragment fragment;

    ReauthListener(LoginResultCallback cb, GooglePlusHelper p, BaseFragment f) {
        this.callback = cb;
        this.platform = p;
        this.fragment = f;
    }

    @Override
    public void onSignInSucceeded() {
        callback.onSuccess();
    }

    @Override
    public void onSignInFailed(int errorCode) {
        // Every error code leads to this same fallback.
        platform.signIn(fragment.getActivity(), new GoogleAttachPresenter(fragment, platform, callback));
    }
}
