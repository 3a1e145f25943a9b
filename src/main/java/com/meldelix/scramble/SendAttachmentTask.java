package com.meldelix.scramble;

/**
 * Hands a file attachment message to the presenter's conversation for handling, on whichever path
 * the caller chose.
 */
class SendAttachmentTask extends DomainTask {

    final ConversationPresenter owner;
    final FileAttachmentMessage attachment;

    SendAttachmentTask(ConversationPresenter owner, FileAttachmentMessage attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        this.owner.conversation.handleAttachment(this.attachment);
    }
}
