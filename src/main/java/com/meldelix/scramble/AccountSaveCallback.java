/*
 * Finishes a save of the account settings. The saving dialog is closed while the fragment is
 * added. On success the fragment is then closed, and on failure the server's message is shown
 * under the app's name.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

/**
 * The server's answer to saving the account settings: the screen closes, or the refusal is shown.
 */
public class AccountSaveCallback implements WFCallback<WFUser> {
    private final UserAccountSettingsFragment mFragment;

    public AccountSaveCallback(UserAccountSettingsFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        if (mFragment.isAdded()) {
            mFragment.removeDialog(UserAccountDialog.Saving.ordinal());
        }
        // The close runs even when the fragment is no longer added, while the error path is
        // skipped entirely in that case.
        mFragment.close();
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (mFragment.isAdded()) {
            mFragment.removeDialog(UserAccountDialog.Saving.ordinal());
            UserAccountSettingsFragment.showError(mFragment, AppUtils.getAppName(mFragment.getContext()), errorMessage);
        }
    }
}
