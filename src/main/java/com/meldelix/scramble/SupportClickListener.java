/*
 * Forwards a tap on the login view's support link to that view's delegate as a help request.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * The login view's support link.
 */
public class SupportClickListener implements View.OnClickListener {
    private final UserLoginView mView;

    public SupportClickListener(UserLoginView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        UserLoginDelegate delegate = UserLoginView.getDelegate(mView);
        // The delegate is fetched from the view on each click; if none is set, the tap does
        // nothing.
        if (delegate != null) {
            delegate.onHelpClicked();
        }
    }
}
