package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of the create-games screen's game against the user found by name.
 */
public class UserNameListener extends GameCreationListener {
    public UserNameListener(CreateGamesFragment fragment) {
        super(fragment);
    }
}
