package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.chat.ScrambleChatFragment;

/**
 * The opponent's answer to a rematch, as the game it was sent with: the chat is read again, or
 * the failure is shown.
 */
public class RematchResponseCallback implements WFCallback<WFGame> {
    private final ScrambleChatFragment mFragment;

    public RematchResponseCallback(ScrambleChatFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFGame game) {
        if (mFragment.isAdded()) {
            mFragment.refreshState();
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (mFragment.isAdded()) {
            ScrambleChatFragment.showDialog(mFragment, mFragment.getSafeString(R.string.error_message_general_title), errorMessage);
        }
    }
}
