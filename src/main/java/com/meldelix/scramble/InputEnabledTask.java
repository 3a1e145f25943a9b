/*
 * Applies a reply-enabled request to the presenter's view on the UI path.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.dto.ConversationStatus;

class InputEnabledTask extends DomainTask {

    final ConversationPresenter owner;
    final boolean enabled;

    InputEnabledTask(ConversationPresenter owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if(this.owner.view != null) {
            // Any status other than NEW or IN_PROGRESS forces input off whatever flag was
            // requested.
            if(this.owner.conversation.status != ConversationStatus.NEW && this.owner.conversation.status != ConversationStatus.IN_PROGRESS) {
                this.owner.view.setReplyEnabled(false);
            } else {
                this.owner.view.setReplyEnabled(this.enabled);
            }
        }

    }
}
