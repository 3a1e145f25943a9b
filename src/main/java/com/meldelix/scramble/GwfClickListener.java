/*
 * Forwards a click on the login view's email login button to the view's delegate through
 * onGwfLogin, looked up at click time; with no delegate set, nothing happens.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * The login view's email login button: shows the email box.
 */
public class GwfClickListener implements View.OnClickListener {
    private final UserLoginView mView;

    public GwfClickListener(UserLoginView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        UserLoginDelegate delegate = UserLoginView.getDelegate(mView);
        if (delegate != null) {
            delegate.onGwfLogin();
        }
    }
}
