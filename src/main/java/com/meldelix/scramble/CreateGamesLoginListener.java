package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Facebook connect started from the create-games screen: once connected, the screen goes on to
 * the Facebook friends; a failed connect leaves it as it is.
 */
public class CreateGamesLoginListener implements LoginResultCallback {
    private final CreateGamesFragment mFragment;

    public CreateGamesLoginListener(CreateGamesFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onSuccess() {
        mFragment.onLoadComplete();
    }

    @Override
    public void onFailure() {
    }
}
