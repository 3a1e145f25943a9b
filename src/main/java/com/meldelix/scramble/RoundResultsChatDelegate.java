package com.meldelix.scramble;

import com.meldelix.scramble.ui.roundresults.RoundResultsView;

/**
 * The chat bar of the round results view: a click opens the chat through the view's delegate.
 */
public class RoundResultsChatDelegate implements ChatDelegate {
    private final RoundResultsView mView;

    public RoundResultsChatDelegate(RoundResultsView view) {
        mView = view;
    }

    @Override
    public void onChatClicked() {
        RoundResultsDelegate delegate = RoundResultsView.getDelegate(mView);
        if (delegate != null) {
            delegate.onChatClicked();
        }
    }
}
