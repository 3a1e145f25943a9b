/*
 * Callbacks the framework game list makes on the screen around it: refresh and no-network retry,
 * creating a game, help, account settings, sharing, opening URLs and the EULA, and logout results.
 * For a Facebook login or connection the list passes itself, and also a LoginResultCallback when
 * connecting.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * The host of the framework game list: what the list hands on to the screen around it.
 */
public interface GameListListener extends WFBaseFragmentListener {
    void onLogoutResult(boolean loggedOut);

    void onUpgradeClicked();

    void onViewEula();

    void openUrl(String url);

    void onRefreshRequested();

    void onNoNetworkRetry();

    void onCreateGame();

    void onHelp();

    void onViewAllGames();

    void onAccountSettings();

    void requestFacebookLogin(GameListFragment fragment);

    void onHideActivity();

    void onFacebookMessage(String message);

    void onTwitterMessage(String message);

    void onTwitterClicked();

    void connectFacebook(GameListFragment fragment, LoginResultCallback callback);

    void onFacebookConnected();

    void showGame();
}
