package com.meldelix.scramble;

/**
 * Hands the reply of its owning SendReplyTask to the presenter's conversation for handling.
 */
class SendReplyInnerTask extends DomainTask {

    final SendReplyTask owner;

    SendReplyInnerTask(SendReplyTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.conversation.handleReply(this.owner.reply);
    }
}
