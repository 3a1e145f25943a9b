// Stand-in for the Helpshift support SDK conversation footer widget (the footer state).
package com.helpshift.widget;

import com.helpshift.conversation.activeconversation.message.ConversationFooterState;

public class FooterWidget extends HapticEvent {
    private ConversationFooterState state = ConversationFooterState.NONE;

    public ConversationFooterState getState() {
        return state;
    }

    public void setState(ConversationFooterState state) {
        if (this.state != state) {
            this.state = state;
            notifyChanged();
        }
    }
}
