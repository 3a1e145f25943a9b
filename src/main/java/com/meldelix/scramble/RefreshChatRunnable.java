package com.meldelix.scramble;

import com.meldelix.wfframework.ui.chat.ChatFragment;

/**
 * The chat changed: reads the game, the players and the thread again.
 */
public class RefreshChatRunnable implements Runnable {
    private final ChatFragment mFragment;

    public RefreshChatRunnable(ChatFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        mFragment.refreshState();
    }
}
