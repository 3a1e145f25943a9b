package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.wfframework.ui.chat.ChatFragment;

/**
 * The server's answer to a message sent from the framework chat screen: the field is cleared and
 * the thread shows the message, or the failure is shown and the text stays for another try.
 */
public class ChatSendCallback implements WFCallback<WFChatMessage> {
    private final ChatFragment mFragment;

    public ChatSendCallback(ChatFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFChatMessage message) {
        if (!mFragment.isAdded()) {
            return;
        }
        mFragment.removeDialog(DialogId.Sending.ordinal());
        mFragment.chatView.clearSending();
        mFragment.chatView.setMessage("");
        mFragment.refreshState();
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        if (!mFragment.isAdded()) {
            return;
        }
        mFragment.removeDialog(DialogId.Sending.ordinal());
        mFragment.chatView.clearSending();
        mFragment.showError(AppUtils.getAppName(mFragment.getContext()), errorMessage);
    }
}
