/*
 * Redraws only the footer's close button, the one view element that depends on resolvePending.
 */
package com.meldelix.scramble;

class FooterRefreshTask extends DomainTask {

    final ConversationFooterPresenter owner;

    FooterRefreshTask(ConversationFooterPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.updateCloseButton();
    }
}
