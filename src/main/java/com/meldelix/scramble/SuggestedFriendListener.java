package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.CreateGamesFragment;

/**
 * Answer of the create-games screen's game against the suggested friend.
 */
public class SuggestedFriendListener extends GameCreationListener {
    public SuggestedFriendListener(CreateGamesFragment fragment) {
        super(fragment);
    }
}
