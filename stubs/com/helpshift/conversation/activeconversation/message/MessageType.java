// Stand-in for the Helpshift support SDK MessageType (message types; not rebuilt).
package com.helpshift.conversation.activeconversation.message;

public enum MessageType {
    USER_TEXT, ADMIN_TEXT, REQUESTED_SCREENSHOT, REQUEST_FOR_REOPEN, ACCEPTED_APP_REVIEW, CONFIRMATION_ACCEPTED, CONFIRMATION_REJECTED, ADMIN_ATTACHMENT, ADMIN_IMAGE_ATTACHMENT, SCREENSHOT
}
