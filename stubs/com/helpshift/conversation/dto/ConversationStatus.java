// Stand-in for the Helpshift support SDK ConversationStatus (conversation states; not rebuilt).
package com.helpshift.conversation.dto;

public enum ConversationStatus {
    NEW, IN_PROGRESS, RESOLUTION_REQUESTED, RESOLUTION_ACCEPTED, RESOLUTION_REJECTED, REJECTED, ARCHIVED
}
