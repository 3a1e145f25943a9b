/*
 * Shows, once, a dialog state that the game list fragment left pending, together with its title
 * and message.
 */
package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted after a games update: a dialog state left pending is shown once, then cleared.
 */
public class PostLoadTask implements Runnable {
    private final GameListFragment fragment;

    public PostLoadTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ListState state = GameListFragment.getPendingState(fragment);
        // Only the state decides whether anything is shown; the title and message may be null.
        if (state != null) {
            String title = GameListFragment.getPendingTitle(fragment);
            String message = GameListFragment.getPendingMessage(fragment);
            // Cleared before showing, so a later run of this task finds nothing and the same
            // dialog is not shown twice.
            GameListFragment.clearPendingState(fragment);
            GameListFragment.clearPendingTitle(fragment);
            GameListFragment.clearPendingMessage(fragment);
            GameListFragment.showPendingState(fragment, state, title, message);
        }
    }
}
