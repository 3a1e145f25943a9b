/*
 * Handles a Facebook login result: success finishes login and records a Facebook registration;
 * failure stops the refresh indicator and shows the Facebook attach error.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.paid.R;

class FacebookLoginResultCallback implements LoginResultCallback {
    final GameListFragment gameListFragment;

    FacebookLoginResultCallback(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onSuccess() {
        this.gameListFragment.onLoginComplete();
        ManagerRegistry.getInstallTracker().trackRegistration("Facebook");
    }

    @Override
    public void onFailure() {
        // Failure records no registration, unlike success.
        this.gameListFragment.hideRefreshing();
        this.gameListFragment.showLoginError(R.string.error_message_facebook_attach_failed_unknown_error);
    }
}
