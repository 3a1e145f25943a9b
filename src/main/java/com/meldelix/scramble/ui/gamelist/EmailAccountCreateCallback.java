/*
 * Handles the result of creating an email account. On error it stops the refresh indicator,
 * re-prompts for credentials when the username is taken or else shows a generic error, and logs a
 * failed login. On success it logs, finishes login and records an email registration.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class EmailAccountCreateCallback implements WFCallback<WFUser> {
    final GameListFragment gameListFragment;

    EmailAccountCreateCallback(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        this.gameListFragment.hideRefreshing();
        switch (errorCode) {
            case UsernameAlreadyExists:
                // Only a taken username gets a specific message, shown in the username and
                // password prompt.
                this.gameListFragment.promptForUsernameAndPassword(this.gameListFragment.getString(R.string.error_message_user_create_username_taken_message));
                break;
            default:
                // -1 is passed as the message id for every other error code.
                this.gameListFragment.showLoginError(-1);
                break;
        }
        // Logged for every error code, unlike EmailLoginCallback, which skips it for some codes.
        this.gameListFragment.zTrackGwfLogin(ZtClass.LOGIN_FAILED, ZtFamily.NEW_ACCOUNT);
    }

    @Override
    public void onComplete(WFUser user) {
        this.gameListFragment.zTrackGwfLogin(ZtClass.LOGIN_FINISHED, ZtFamily.NEW_ACCOUNT);
        this.gameListFragment.onLoginComplete();
        ManagerRegistry.getInstallTracker().trackRegistration("Email New");
    }
}
