/*
 * Handles the result of an email login attempt. It keeps the password that was tried so the
 * incorrect-password prompt can tell an empty attempt from a wrong one. Errors stop the refresh
 * indicator and then branch by code; success finishes login, logs it and records an email
 * registration.
 */
package com.meldelix.scramble.ui.gamelist;

import android.text.TextUtils;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class EmailLoginCallback implements WFCallback<WFUser> {
    final GameListFragment gameListFragment;
    final String password;

    EmailLoginCallback(GameListFragment gameListFragment, String password) {
        this.gameListFragment = gameListFragment;
        this.password = password;
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        String passwordErrorMessage = null;
        // Runs for every error code, before the switch.
        this.gameListFragment.hideRefreshing();
        switch (errorCode) {
            // An unknown user re-prompts for both fields with no message and is not logged as a
            // failed login.
            case UserNotFound:
                this.gameListFragment.promptForUsernameAndPassword(null);
                return;
            case IncorrectPassword:
                // An empty or null password sends null to promptForPassword, so no
                // incorrect-password message appears; a non-empty one sends the localized message.
                if (!TextUtils.isEmpty(this.password)) {
                    passwordErrorMessage = this.gameListFragment.getSafeString(R.string.error_message_user_login_password_incorrect);
                }
                this.gameListFragment.promptForPassword(passwordErrorMessage);
                this.gameListFragment.zTrackGwfLogin(ZtClass.LOGIN_FAILED, ZtFamily.EXISTING_ACCOUNT);
                return;
            // UnactivatedAccount and PasswordNotSet each show their own message id and log a
            // failed login.
            case UnactivatedAccount:
                this.gameListFragment.showLoginError(R.string.error_message_user_login_account_not_activated_message);
                this.gameListFragment.zTrackGwfLogin(ZtClass.LOGIN_FAILED, ZtFamily.EXISTING_ACCOUNT);
                return;
            case PasswordNotSet:
                this.gameListFragment.showLoginError(R.string.error_message_user_login_password_not_set_message);
                this.gameListFragment.zTrackGwfLogin(ZtClass.LOGIN_FAILED, ZtFamily.EXISTING_ACCOUNT);
                return;
            // A missing connection shows the connection message id but logs nothing, and neither
            // does any code that reaches default.
            case NoConnection:
                this.gameListFragment.showLoginError(R.string.error_message_internet_connection_required_title);
                return;
            default:
                // -1 as message id, the same fallback EmailAccountCreateCallback uses.
                this.gameListFragment.showLoginError(-1);
                return;
        }
    }

    @Override
    public void onComplete(WFUser user) {
        // Login completes before the success event is logged, the reverse of
        // EmailAccountCreateCallback's order.
        this.gameListFragment.onLoginComplete();
        this.gameListFragment.zTrackGwfLogin(ZtClass.LOGIN_FINISHED, ZtFamily.EXISTING_ACCOUNT);
        ManagerRegistry.getInstallTracker().trackRegistration("Email Existing");
    }
}
