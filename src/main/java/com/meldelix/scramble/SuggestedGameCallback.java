package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Answer of creating a game with the suggested friend from the game list; taken as any created game.
 */
public class SuggestedGameCallback extends CreatedGameCallback {
    public SuggestedGameCallback(GameListFragment fragment) {
        super(fragment);
    }
}
