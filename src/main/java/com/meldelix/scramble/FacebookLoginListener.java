package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * End of the Facebook connect the game list started: a success reloads the games (and, when asked,
 * tells the host Facebook is connected); a failure shows the no-network dialog when offline.
 */
public class FacebookLoginListener implements LoginResultCallback {
    private final GameListFragment fragment;
    private final boolean notifyConnected;

    public FacebookLoginListener(GameListFragment fragment, boolean notifyConnected) {
        this.fragment = fragment;
        this.notifyConnected = notifyConnected;
    }

    @Override
    public void onSuccess() {
        GameListFragment.reloadGames(fragment);
        if (notifyConnected && fragment.getListener() != null) {
            fragment.getListener().onFacebookConnected();
        }
    }

    @Override
    public void onFailure() {
        fragment.onNetworkCheck();
    }
}
