package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of the create-games screen's game against a random opponent.
 */
public class RandomGameListener extends GameCreationListener {
    public RandomGameListener(CreateGamesFragment fragment) {
        super(fragment);
    }
}
