package com.meldelix.scramble;

import com.meldelix.scramble.ui.base.BaseFragment;

/**
 * The game's list screen's start-a-new-game prompt.
 */
public class ScrambleGameListAdapter extends GameListAdapter {
    public ScrambleGameListAdapter(BaseFragment fragment) {
        super(fragment, true);
    }
}
