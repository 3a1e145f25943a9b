/*
 * Clears the presenter view's reply text, reached through the owning LoadDraftTask, and does
 * nothing while no view is attached.
 */
package com.meldelix.scramble;

class ClearDraftTask extends DomainTask {

    final LoadDraftTask owner;

    ClearDraftTask(LoadDraftTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(this.owner.owner.view != null) {
            this.owner.owner.view.setReplyText("");
        }

    }
}
