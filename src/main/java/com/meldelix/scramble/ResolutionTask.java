/*
 * Sends an accepted or declined resolution for the presenter's conversation.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.dto.ConversationStatus;

class ResolutionTask extends DomainTask {

    final ConversationPresenter owner;
    final boolean accepted;

    ResolutionTask(ConversationPresenter owner, boolean accepted) {
        this.owner = owner;
        this.accepted = accepted;
    }

    @Override
    public void run() {
        // The log line is written before the status check, so it appears even when nothing is
        // sent.
        Logger.debug("Helpshift_ConvVM", new StringBuilder().append("Sending resolution event : Accepted? ").append(this.accepted).toString());
        // The status may change between queueing and running, so the resolution goes out only
        // while it is still RESOLUTION_REQUESTED.
        if(this.owner.conversation.status == ConversationStatus.RESOLUTION_REQUESTED) {
            this.owner.conversation.sendResolution(this.accepted);
        }
    }
}
