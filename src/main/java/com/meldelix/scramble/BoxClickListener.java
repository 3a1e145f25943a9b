/*
 * Dismisses the soft keyboard by asking the input method manager to hide input for the window of
 * the login view's edit field.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * Tap on a login box outside its field: hides the keyboard.
 */
public class BoxClickListener implements View.OnClickListener {
    private final UserLoginView mView;

    public BoxClickListener(UserLoginView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(UserLoginView.getLoginEdit(mView).getWindowToken(), 0);
    }
}
