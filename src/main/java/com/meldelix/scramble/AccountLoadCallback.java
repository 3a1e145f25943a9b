/*
 * Finishes loading the account settings screen. On success it closes the loading dialog, logs the
 * load time in seconds and fills the account view. On failure it closes the dialog and shows the
 * fetch error with the server's message. Both paths return at once when the user is logged out or
 * the fragment is no longer added.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

/**
 * The account loaded from the server: its fields fill the account settings form. Ignored when the
 * user already left the loading dialog.
 */
public class AccountLoadCallback implements WFCallback<WFUserData> {
    private final UserAccountSettingsFragment mFragment;

    public AccountLoadCallback(UserAccountSettingsFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFUserData result) {
        // This guard runs before any other step, so a late answer never touches the dialogs or
        // views of a fragment that has left its activity.
        if (UserAccountSettingsFragment.isLoggedOut(mFragment) || !mFragment.isAdded()) {
            return;
        }
        mFragment.removeDialog(UserAccountDialog.Loading.ordinal());
        // Integer division drops the remainder to give whole seconds, so a load of 2,900 ms is
        // logged as 2.
        long seconds = (System.currentTimeMillis() - UserAccountSettingsFragment.getLoadStartTime(mFragment)) / 1000;
        Analytics.getInstance().trackEvent("client_performance_tracking", "open_account_settings", "time_to_load",
                null, null, String.valueOf(seconds));
        UserAccountSettingsFragment.getAccountView(mFragment).populate();
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (UserAccountSettingsFragment.isLoggedOut(mFragment) || !mFragment.isAdded()) {
            return;
        }
        mFragment.removeDialog(UserAccountDialog.Loading.ordinal());
        UserAccountSettingsFragment.showError(mFragment, mFragment.getSafeString(R.string.error_fetching_current_user), errorMessage);
    }
}
