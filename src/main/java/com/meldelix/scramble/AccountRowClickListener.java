package com.meldelix.scramble;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldelix.wfframework.ui.general.UnknownEditText;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsView;

/**
 * Tap on the account row of the account settings screen: puts the cursor in the email field and
 * opens the keyboard, once the field is enabled.
 */
public class AccountRowClickListener implements View.OnClickListener {
    private final UserAccountSettingsView mView;

    public AccountRowClickListener(UserAccountSettingsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        UnknownEditText emailField = UserAccountSettingsView.getEmailField(mView);
        if (emailField != null && emailField.isEnabled() && emailField.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
