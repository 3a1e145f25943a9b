package com.meldelix.scramble;

/**
 * Puts the given text into the reply field widget and also saves it as reply text through the
 * widget factory.
 */
class SendDraftTask extends DomainTask {

    final ConversationPresenter owner;
    final String message;

    SendDraftTask(ConversationPresenter owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.draftSource.setText(this.message);
        this.owner.componentFactory.saveReplyText(this.message);
    }
}
