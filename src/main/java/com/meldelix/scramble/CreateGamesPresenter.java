package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * The screen that hosts the framework's create-games menu: it opens the screens the menu rows
 * lead to and closes the menu.
 */
public interface CreateGamesPresenter {
    void onCancel();

    void openInviteScreen();

    void openCreateScreen();

    void onSearchUser(CreateGamesFragment fragment);

    void onOpponentSelected(CreateGamesFragment fragment, LoginResultCallback callback);

    void openFriendsScreen();
}
