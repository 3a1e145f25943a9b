package com.meldelix.scramble;

/**
 * Stores the given text as the presenter's draftMessage, which PublishDraftTask later saves.
 */
class SetDraftTask extends DomainTask {

    final ConversationPresenter owner;
    final String draft;

    SetDraftTask(ConversationPresenter owner, String draft) {
        this.owner = owner;
        this.draft = draft;
    }

    @Override
    public void run() {
        this.owner.draftMessage = draft;
    }
}
