package com.meldelix.scramble;

/**
 * Saves the presenter's current draftMessage as the conversation's reply draft; it is null if
 * setDraft never ran.
 */
class PublishDraftTask extends DomainTask {

    final ConversationPresenter owner;

    PublishDraftTask(ConversationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.conversation.saveReplyDraft(this.owner.draftMessage);
    }
}
