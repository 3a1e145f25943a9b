package com.meldelix.scramble;

import com.helpshift.configuration.SdkConfig;

import java.util.Observable;

/**
 * Redraws every message row when the configuration changes and a view is attached.
 */
class ObservableUpdateTask extends DomainTask {

    final ConversationPresenter owner;
    final Observable observable;

    ObservableUpdateTask(ConversationPresenter owner, Observable observable) {
        this.owner = owner;
        this.observable = observable;
    }

    @Override
    public void run() {
        // Other Observable sources are ignored. The range starts at 0 and covers the list size, so
        // with 5 messages this calls updateItems(0, 5).
        if(this.owner.view != null && this.observable instanceof SdkConfig) {
            this.owner.view.updateItems(0, this.owner.conversation.messages.size());
        }

    }
}
