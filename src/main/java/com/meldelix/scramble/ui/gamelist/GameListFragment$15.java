package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.LoginResultCallback;
import com.meldelix.scramble.paid.R;

/**
 * Result of a Google Plus login. Success finishes login and tags the install tracker. Failure
 * hides the refresh indicator and shows a Google-specific error.
 */
class GameListFragment$15 implements LoginResultCallback {
    final GameListFragment gameListFragment;

    GameListFragment$15(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void onSuccess() {
        this.gameListFragment.onLoginComplete();
        ManagerRegistry.getInstallTracker().trackRegistration("Google Plus");
    }

    @Override
    public void onFailure() {
        this.gameListFragment.hideRefreshing();
        this.gameListFragment.showLoginError(R.string.error_message_google_attach_failed_unknown_error);
    }
}
