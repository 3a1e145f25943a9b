/*
 * On a click, looks up the login view's delegate and tells it the logo was tapped; with no
 * delegate set, the click does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * The login view's copyright image, which opens the maker's page.
 */
public class CopyrightClickListener implements View.OnClickListener {
    private final UserLoginView mView;

    public CopyrightClickListener(UserLoginView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        UserLoginDelegate delegate = UserLoginView.getDelegate(mView);
        if (delegate != null) {
            delegate.onLogoTapped();
        }
    }
}
