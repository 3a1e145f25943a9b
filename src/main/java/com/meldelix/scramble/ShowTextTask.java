package com.meldelix.scramble;

/**
 * Shows a text and title pair on the presenter's view if one is attached.
 */
class ShowTextTask extends DomainTask {

    final ConversationPresenter owner;
    final String first;
    final String second;

    ShowTextTask(ConversationPresenter owner, String first, String second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if(this.owner.view != null) {
            // Passes the values in constructor order; the presenter supplies its text argument
            // first, then the title.
            this.owner.view.showTextAndTitle(first, second);
        }

    }
}
