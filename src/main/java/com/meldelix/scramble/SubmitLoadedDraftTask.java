package com.meldelix.scramble;

/**
 * Marks a reply pending in the inbox, then sends the draft text read earlier by the owning
 * LoadDraftTask.
 */
class SubmitLoadedDraftTask extends DomainTask {

    final LoadDraftTask owner;
    final String draft;

    SubmitLoadedDraftTask(LoadDraftTask owner, String draft) {
        this.owner = owner;
        this.draft = draft;
    }

    @Override
    public void run() {
        this.owner.owner.badgeCounter.setReplyPending(true);
        this.owner.owner.conversation.sendTextMessage(this.draft);
    }
}
