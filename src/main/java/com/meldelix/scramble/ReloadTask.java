package com.meldelix.scramble;

/**
 * Asks the conversation to fetch its messages, passing false then true.
 */
class ReloadTask extends DomainTask {

    final ConversationPresenter owner;

    ReloadTask(ConversationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.conversation.fetchMessages(false, true);
    }
}
