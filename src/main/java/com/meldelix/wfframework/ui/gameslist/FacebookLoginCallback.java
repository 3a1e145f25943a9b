package com.meldelix.wfframework.ui.gameslist;

import com.meldelix.scramble.AuthCallback;

/**
 * End of the pending Facebook link the game list resumed: a success loads the games again.
 */
class FacebookLoginCallback implements AuthCallback {
    private final GameListFragment fragment;

    FacebookLoginCallback(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        GameListFragment.reloadGames(fragment);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onAuthRequired() {
    }

    @Override
    public void onAuthSkipped() {
    }
}
