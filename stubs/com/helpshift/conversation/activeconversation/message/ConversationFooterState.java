// Stand-in for the Helpshift support SDK ConversationFooterState (conversation footer states; not rebuilt).
package com.helpshift.conversation.activeconversation.message;

public enum ConversationFooterState {
    NONE, CONVERSATION_ENDED_MESSAGE, START_NEW_CONVERSATION, CSAT_RATING, ARCHIVAL_MESSAGE
}
