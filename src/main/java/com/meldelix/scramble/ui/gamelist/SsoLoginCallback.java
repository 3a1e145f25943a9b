/*
 * Receives the result of a single sign-on login started from the game list. On success it logs the
 * event with the username, lets the fragment finish the login, and records the registration with
 * the install tracker. On failure it hides the refresh indicator. With showErrors it then shows a
 * login error. Without it, it sets the login state to an SSO error and dismisses any login error.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class SsoLoginCallback implements WFCallback<WFUser> {
    final GameListFragment gameListFragment;
    final boolean showErrors;
    final String username;

    SsoLoginCallback(GameListFragment gameListFragment, boolean showErrors, String username) {
        this.gameListFragment = gameListFragment;
        this.showErrors = showErrors;
        this.username = username;
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        this.gameListFragment.hideRefreshing();
        if (this.showErrors) {
            // A missing connection gets its own message; every other error code passes -1 to
            // showLoginError.
            if (errorCode == WFAppModelErrorCode.NoConnection) {
                this.gameListFragment.showLoginError(R.string.error_message_internet_connection_required_title);
                return;
            } else {
                this.gameListFragment.showLoginError(-1);
                return;
            }
        }
        // Reached only when showErrors is false, because both branches above return.
        this.gameListFragment.mLoginFlowState = LoginState.ERROR_MELDELIX_SSO;
        this.gameListFragment.dismissLoginError();
    }

    @Override
    public void onComplete(WFUser user) {
        Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.LOGIN_SCREEN, ZtPhylum.SUCCESS, ZtClass.SSO_CONNECT, this.username, null, 0L, null);
        this.gameListFragment.onLoginComplete();
        this.gameListFragment.zTrackGwfLogin(ZtClass.LOGIN_FINISHED, ZtFamily.EXISTING_ACCOUNT);
        ManagerRegistry.getInstallTracker().trackRegistration("MeldelixSSO");
    }
}
