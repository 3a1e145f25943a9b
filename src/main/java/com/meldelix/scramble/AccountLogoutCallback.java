/*
 * Finishes a logout started from the account settings screen. On success it closes the logging-out
 * dialog, starts the game list as the root of a new task and closes the fragment. On failure it
 * closes the dialog and shows the error under the app's name, but only while the fragment is still
 * added.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

/**
 * Logged out from the account settings: the game list opens in place of the app's screens, and
 * asks for a login as it does for a signed-out user.
 */
public class AccountLogoutCallback implements WFCallback<Void> {
    private final UserAccountSettingsFragment mFragment;

    public AccountLogoutCallback(UserAccountSettingsFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(Void result) {
        FragmentActivity activity = mFragment.getActivity();
        // A detached fragment has no activity to start the game list from, so the success is
        // dropped.
        if (activity == null) {
            return;
        }
        mFragment.removeDialog(UserAccountDialog.LoggingOut.ordinal());
        Intent intent = new Intent(activity, GameListActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the app's existing activities, so Back from
        // the game list cannot return to the signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        mFragment.close();
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (mFragment.isAdded()) {
            mFragment.removeDialog(UserAccountDialog.LoggingOut.ordinal());
            UserAccountSettingsFragment.showError(mFragment, AppUtils.getAppName(mFragment.getContext()), errorMessage);
        }
    }
}
