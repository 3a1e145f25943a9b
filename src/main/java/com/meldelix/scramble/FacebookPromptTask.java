package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted after a pending Facebook link was resumed: fetches the invite message for the list's
 * sharing prompts.
 */
public class FacebookPromptTask implements Runnable {
    private final GameListFragment fragment;

    public FacebookPromptTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fetchInviteMessage();
    }
}
