// Stand-in for the Helpshift support SDK user attachment message (a screenshot the user sends, with its thumbnail's path).
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;
import com.helpshift.conversation.activeconversation.message.MessageType;

public class UserAttachmentMessage extends ConversationMessage {
    public String thumbnailPath;

    public UserAttachmentMessage(String body, String createdAt, String authorName) {
        super(body, createdAt, authorName, false, MessageType.SCREENSHOT);
    }

    @Override
    public boolean isUserActionable() {
        return false;
    }
}
