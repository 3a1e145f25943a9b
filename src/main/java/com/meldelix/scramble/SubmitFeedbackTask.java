package com.meldelix.scramble;

/**
 * Submits the two feedback strings to the conversation in the order the presenter received them.
 */
class SubmitFeedbackTask extends DomainTask {

    final ConversationPresenter owner;
    final String first;
    final String second;

    SubmitFeedbackTask(ConversationPresenter owner, String first, String second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        this.owner.conversation.submitFeedback(this.first, this.second);
    }
}
