/*
 * Forwards a click on the login view's Facebook button to that view's delegate as a Facebook
 * connect request; when the view has no delegate, the click does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * The login view's Facebook button.
 */
public class FacebookClickListener implements View.OnClickListener {
    private final UserLoginView mView;

    public FacebookClickListener(UserLoginView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        UserLoginDelegate delegate = UserLoginView.getDelegate(mView);
        if (delegate != null) {
            delegate.onFacebookConnect();
        }
    }
}
