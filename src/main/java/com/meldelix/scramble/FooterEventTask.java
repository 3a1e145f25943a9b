/*
 * Runs on the UI path for one footer widget event and calls the footer update method that depends
 * on that widget.
 */
package com.meldelix.scramble;

import com.helpshift.widget.HapticEvent;

class FooterEventTask extends DomainTask {

    final ConversationFooterPresenter owner;
    final HapticEvent event;

    FooterEventTask(ConversationFooterPresenter owner, HapticEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // Compares the event by identity against each widget field, in order. An event matching
        // none of them does nothing.
        if (this.event == owner.conversationState) {
            owner.updateCloseButton();
        } else if (this.event == owner.resolvedState) {
            owner.updateResolveButton();
        } else if (this.event == owner.csatState) {
            owner.updateCsatPrompt();
        } else if (this.event == owner.networkState) {
            owner.updateCsatPrompt();
        } else if(this.event == owner.closeState) {
            owner.updateRejectButton();
            owner.updateCloseButton();
        } else if(this.event == owner.rejectState) {
            owner.updateStartNewButton();
        } else if(this.event == owner.footerStateHolder) {
            owner.updateFooterText();
        }

    }
}
