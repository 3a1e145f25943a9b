// Stand-in for the Helpshift support SDK UserMessageState (user message states; not rebuilt).
package com.helpshift.conversation.activeconversation.message;

public enum UserMessageState {
    SENDING, SENT, UNSENT_RETRYABLE, UNSENT_NOT_RETRYABLE
}
