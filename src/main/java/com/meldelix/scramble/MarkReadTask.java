package com.meldelix.scramble;

/**
 * Marks the presenter's conversation read in the inbox and clears its notification, both keyed by
 * the conversation id.
 */
class MarkReadTask extends DomainTask {

    final ConversationPresenter owner;

    MarkReadTask(ConversationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.badgeCounter.markRead(this.owner.conversation.id);
        this.owner.badgeCounter.clearNotification(this.owner.conversation.id);
    }
}
