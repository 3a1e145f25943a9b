/*
 * Forwards a tap on the login view's trouble-logging-in box to the view's delegate as
 * onTroubleLoggingIn. When no delegate is set, the tap does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * The login view's trouble-logging-in box.
 */
public class TroubleClickListener implements View.OnClickListener {
    private final UserLoginView mView;

    public TroubleClickListener(UserLoginView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        UserLoginDelegate delegate = UserLoginView.getDelegate(mView);
        if (delegate != null) {
            delegate.onTroubleLoggingIn();
        }
    }
}
