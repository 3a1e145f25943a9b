package com.meldelix.scramble;

import com.meldelix.wfframework.ui.facebook.FacebookContactsFragment;

/**
 * Shows the creating-game dialog while the game with the picked friend is started.
 */
public class PendingPlayRunnable implements Runnable {
    private final FacebookContactsFragment fragment;

    public PendingPlayRunnable(FacebookContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDialog(DialogId.CreateGame.ordinal());
    }
}
