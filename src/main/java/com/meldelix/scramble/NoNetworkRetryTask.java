package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted when the no-network prompt is closed: the host is asked to try again.
 */
public class NoNetworkRetryTask implements Runnable {
    private final GameListFragment fragment;

    public NoNetworkRetryTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onNoNetworkRetry();
    }
}
