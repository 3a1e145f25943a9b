/*
 * Newly loaded players cause the chat fragment to refresh only when the map holds the fragment's
 * opponent. A load that lacks the opponent leaves the screen as it is.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.chat.ChatFragment;

import java.util.Map;

/**
 * Players were loaded: the thread is shown again with their names.
 */
public class ShowPlayersRunnable implements Runnable {
    private final ChatFragment mFragment;
    private final Map<Long, WFUser> mLoaded;

    public ShowPlayersRunnable(ChatFragment fragment, Map<Long, WFUser> loaded) {
        this.mFragment = fragment;
        this.mLoaded = loaded;
    }

    @Override
    public void run() {
        if (mLoaded.containsKey(mFragment.getOpponentId())) {
            mFragment.refreshState();
        }
    }
}
