package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of the create-games screen's pass-and-play game.
 */
public class PnpListener extends GameCreationListener {
    public PnpListener(CreateGamesFragment fragment) {
        super(fragment);
    }
}
