package com.meldelix.scramble;

import com.meldelix.wfframework.ui.chat.ChatFragment;

/**
 * A game was made from the chat screen for a group chat, which this one-opponent chat screen
 * cannot show: the user is told.
 */
public class ShowCreateErrorRunnable implements Runnable {
    private final ChatFragment mFragment;
    private final String mGroupChatUuid;

    public ShowCreateErrorRunnable(ChatFragment fragment, String groupChatUuid) {
        this.mFragment = fragment;
        this.mGroupChatUuid = groupChatUuid;
    }

    @Override
    public void run() {
        if (mGroupChatUuid != null && mFragment.isAdded()) {
            mFragment.showError(AppUtils.getAppName(mFragment.getContext()),
                    mFragment.getSafeString(com.meldelix.scramble.paid.R.string.txt_creating_game));
        }
    }
}
