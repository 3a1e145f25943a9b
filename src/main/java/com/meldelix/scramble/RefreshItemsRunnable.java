package com.meldelix.scramble;

import com.meldelix.wfframework.ui.chat.ChatFragment;

/**
 * Shows the rebuilt rows of the framework chat thread.
 */
public class RefreshItemsRunnable implements Runnable {
    private final ChatFragment mFragment;

    public RefreshItemsRunnable(ChatFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        mFragment.chatView.refresh();
    }
}
