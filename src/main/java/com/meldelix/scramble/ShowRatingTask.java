package com.meldelix.scramble;

/**
 * Marks a reply as pending in the presenter's inbox and does nothing else.
 */
class ShowRatingTask extends DomainTask {

    final ConversationPresenter owner;

    ShowRatingTask(ConversationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.badgeCounter.setReplyPending(true);
    }
}
