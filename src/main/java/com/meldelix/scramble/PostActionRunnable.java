/*
 * Shows or hides the login view's boxes to match one view state.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * Shows the login view's boxes for a state, on the UI thread.
 */
public class PostActionRunnable implements Runnable {
    private final UserLoginView mView;
    private final ViewState mState;

    public PostActionRunnable(UserLoginView view, ViewState state) {
        mView = view;
        mState = state;
    }

    @Override
    public void run() {
        // Options shows only the selection box and the trouble view. GwfLogin shows only the login
        // box and the trouble view. HideAll hides all three.
        UserLoginView.getSelectLoginBox(mView).setVisibility(mState == ViewState.Options ? View.VISIBLE : View.GONE);
        UserLoginView.getGwfLoginBox(mView).setVisibility(mState == ViewState.GwfLogin ? View.VISIBLE : View.GONE);
        UserLoginView.getTroubleView(mView).setVisibility(mState == ViewState.HideAll ? View.GONE : View.VISIBLE);
        if (mState == ViewState.GwfLogin) {
            // Focus is requested after the box is made visible, since a hidden view cannot take
            // focus.
            UserLoginView.getLoginEdit(mView).requestFocus();
        }
    }
}
